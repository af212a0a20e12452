package app.context;

/* The key the interceptor element is stored under; ContextFolder keeps that element last. */
public final class DispatchTask implements Key {
    public static final DispatchTask KEY = new DispatchTask();

    private DispatchTask() {
    }
}
