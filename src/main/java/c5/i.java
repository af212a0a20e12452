package c5;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class i {

    /**
     * joinToString with defaults: mask bit 1 separator, 2 prefix, 4 postfix, 32 transform; a set
     * bit means the argument was left out.
     */
    public static String S(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, -1, "...", (mask & 32) != 0 ? null : transform);
    }
}
