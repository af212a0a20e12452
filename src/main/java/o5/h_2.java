package o5;

import kotlin.jvm.internal.Intrinsics;

/** Null-safe equality and the lateinit failure. */
public final class h_2 {

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** Throws: the lateinit property has not been initialized. */
    public static void e(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
