/*
 * Wraps a method reference bound to a VoiceManager, so calling it runs that manager's echoGuard
 * and returns its result.
 */
package app.reflect;

import app.alert.VoiceManager;
import references.BoundMethodReference;
import speech.TtsCallbacks;

/** A method reference bound to its receiver. Kind 2 is VoiceManager.echoGuard(). */
public final class BoundReference extends BoundMethodReference implements TtsCallbacks {
    public final int kind;

    /**
     * The first seven arguments go to BoundMethodReference; kind is only stored, as invoke never
     * reads it.
     */
    public BoundReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra, int kind) {
        super(arity, receiver, owner, name, signature, flags, extra);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return ((VoiceManager) receiver).echoGuard();
    }
}
