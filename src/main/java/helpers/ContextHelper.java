package helpers;

import app.context.ElementContext;
import app.context.EmptyContext;
import app.context.Key;
import app.context.Element;

/* Lookups of a single element seen as a one-entry context. */
public final class ContextHelper {
    private ContextHelper() {
    }

    public static Element get(Element element, Key key) {
        return element.getKey().equals(key) ? element : null;
    }

    // The element itself comes back when the key is not its own, so callers can test with ==.
    public static ElementContext minusKey(Element element, Key key) {
        return element.getKey().equals(key) ? EmptyContext.INSTANCE : element;
    }
}
