package helpers;

import app.context.Context2;
import app.context.EmptyContext;
import app.context.Key;
import app.context.Notifier;

/* Lookups of a single element seen as a one-entry context. */
public final class ContextHelper {
    private ContextHelper() {
    }

    public static Notifier get(Notifier element, Key key) {
        return element.getKey().equals(key) ? element : null;
    }

    // The element itself comes back when the key is not its own, so callers can test with ==.
    public static Context2 minusKey(Notifier element, Key key) {
        return element.getKey().equals(key) ? EmptyContext.INSTANCE : element;
    }
}
