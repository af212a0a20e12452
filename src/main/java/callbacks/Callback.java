/*
 * Adapts two bound setter references to a one-argument function: kind 27 casts the argument to
 * Boolean for the activity's kiosk handler, and any other kind hands it unchanged to the map
 * options' symbol-scale setter; both return Unit.
 */
package callbacks;

import kr.seldalia.eqguard.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import options.MapOptions;

import references.BoundMethodReference;

/**
 * Function references bound to a receiver: kind 27 is MainActivity::onKioskChanged (KioskBridge's
 * kiosk callback), kind 29 (MapOptionMapper kind 2) is MapOptions::setSymbolScale.
 */
public final class Callback extends BoundMethodReference implements Function1 {
    public final int kind;

    public Callback(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra, int kind) {
        super(arity, receiver, owner, name, signature, flags, extra);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1) {
        if (this.kind == 27) {
            ((MainActivity) this.receiver).onKioskChanged((Boolean) p1);
            return kotlin.Unit.INSTANCE;
        }
        ((MapOptions) this.receiver).setSymbolScale(p1);
        return Unit.INSTANCE;
    }
}
