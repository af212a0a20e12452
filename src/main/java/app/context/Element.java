package app.context;

/**
 * One element of a context. It is also a context on its own, holding just itself under getKey().
 */
public interface Element extends ElementContext {
    Key getKey();
}
