package checks;

public final class ObjectChecks {
    private ObjectChecks() {
    }

    // Null-safe equals.
    public static boolean areEqual(Object a, Object b) {
        return kotlin.jvm.internal.Intrinsics.areEqual(a, b);
    }
}
