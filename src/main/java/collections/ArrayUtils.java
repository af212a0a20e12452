package collections;

import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ArrayUtils {

    /** 읽기 전용 목록(listOf). */
    public static List listOf(Object... items) {
        return CollectionsKt.listOf(items);
    }

    public static List asList(Object[] items) {
        return Arrays.asList(items);
    }
}
