/* Stand-in for Kotlin's SynchronizedLazyImpl (lazy {}) under its shrunk name: a() makes the value once. */
package b5;

public final class f_2 {
    private functions.Callback0 initializer;
    private Object value;

    public f_2(functions.Callback0 initializer) {
        this.initializer = initializer;
    }

    public synchronized Object a() {
        if (initializer != null) {
            value = initializer.invoke();
            initializer = null;
        }
        return value;
    }
}
