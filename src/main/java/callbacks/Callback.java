package callbacks;

import core.UnitResult;

import kotlin.jvm.functions.Function1;

import options.MapOptions;

import references.BoundMethodReference;

/** Function reference bound to a MapOptions: kind 29 (MapOptionMapper kind 2) is setSymbolScale. */
public final class Callback extends BoundMethodReference implements Function1 {
    public final int kind;

    public Callback(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra, int kind) {
        super(arity, receiver, owner, name, signature, flags, extra);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1) {
        ((MapOptions) this.receiver).setSymbolScale(p1);
        return UnitResult.INSTANCE;
    }
}
