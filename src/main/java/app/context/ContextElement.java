package app.context;

import kotlin.jvm.functions.Function2;

import helpers.ContextHelper;

/**
 * Single (key,element) entry. A ContextElement serves both as an
 * element in {@link CombinedContext} and as a single-entry context on its own.
 */
public abstract class ContextElement implements Notifier {
    public final Key key;

    public ContextElement(Key key) {
        this.key = key;
    }

    @Override
    public Notifier get(Key key) {
        return ContextHelper.get(this, key);
    }

    @Override
    public final Key getKey() {
        return key;
    }

    /**
     * A single element is visited exactly once, so the result is operation(initial, this).
     */
    @Override
    public final Object fold(Object initial, Function2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public Context2 minusKey(Key key) {
        return ContextHelper.minusKey(this, key);
    }

    /**
     * An empty argument leaves this unchanged. Otherwise each element of the argument is added in
     * turn, and it replaces any entry here with the same key.
     */
    @Override
    public final Context2 plus(Context2 context) {
        if (context == EmptyContext.INSTANCE) return this;

        return (Context2) context.fold((Context2) this, new ContextFolder(1));
    }
}
