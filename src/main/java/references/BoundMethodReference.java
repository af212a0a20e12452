package references;

/**
 * Base of the function references bound to a receiver. Of the reference's description (arity, owner,
 * name, signature, flags) only the receiver is used: subclasses call their method on it.
 */
public abstract class BoundMethodReference {
    public final Object receiver;

    public BoundMethodReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra) {
        this.receiver = receiver;
    }
}
