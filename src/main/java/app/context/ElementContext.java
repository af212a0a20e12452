/*
 * Common contract for empty, single-element and chained contexts: lookup, fold, key removal,
 * merge.
 */
package app.context;

import kotlin.jvm.functions.Function2;

public interface ElementContext {
    Element get(Key key);

    Object fold(Object initial, Function2 operation);

    ElementContext minusKey(Key key);

    ElementContext plus(ElementContext context);
}
