/*
 * Singleton context with no elements: lookups give null, folds return the initial value, and
 * removing any key returns the same instance.
 */
package app.context;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;

public final class EmptyContext implements ElementContext, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public final Element get(Key key) {
        return null;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return initial;
    }

    @Override
    public final ElementContext minusKey(Key key) {
        return this;
    }

    @Override
    public final ElementContext plus(ElementContext context) {
        // Adding a context to the empty context yields that context itself.
        return context;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
