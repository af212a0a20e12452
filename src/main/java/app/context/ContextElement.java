package app.context;

import kotlin.jvm.functions.Function2;

import helpers.ContextHelper;

/**
 * Single (key,element) entry. A ContextElement serves both as an
 * element in {@link CombinedContext} and as a single-entry context on its own.
 */
public abstract class ContextElement implements Element {
    public final Key key;

    public ContextElement(Key key) {
        this.key = key;
    }

    @Override
    public Element get(Key key) {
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
    public ElementContext minusKey(Key key) {
        return ContextHelper.minusKey(this, key);
    }

    /**
     * An empty argument leaves this unchanged. Otherwise each element of the argument is added in
     * turn, and it replaces any entry here with the same key.
     */
    @Override
    public final ElementContext plus(ElementContext context) {
        if (context == EmptyContext.INSTANCE) return this;

        return (ElementContext) context.fold((ElementContext) this, new ContextFolder(1));
    }
}
