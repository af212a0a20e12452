package app.context;

import kotlin.jvm.functions.Function2;

/**
 * An immutable key-to-element context. plus and minusKey return a context rather than changing the
 * receiver.
 */
public interface Context2 {
    Notifier get(Key key);

    Object fold(Object initial, Function2 operation);

    Context2 minusKey(Key key);

    Context2 plus(Context2 context);
}
