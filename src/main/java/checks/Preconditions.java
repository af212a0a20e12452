package checks;

public final class Preconditions {
    private Preconditions() {
    }

    /** Throws: the lateinit property has not been initialized. */
    public static void fail(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static boolean areEqual(Object a, Object b) {
        return kotlin.jvm.internal.Intrinsics.areEqual(a, b);
    }

    public static String format(Object a, Object b) {
        return String.valueOf(a) + b;
    }
}
