package app.context;

/* The key the interceptor element is stored under; ContextFolder keeps that element last. */
public final class InterceptorKey implements Key {
    public static final InterceptorKey KEY = new InterceptorKey();

    private InterceptorKey() {
    }
}
