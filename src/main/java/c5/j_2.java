package c5;

import java.util.List;

public final class j_2 {

    /** 읽기 전용 목록(listOf). */
    public static List K(Object... items) {
        return collections.ArrayUtils.listOf(items);
    }
}
