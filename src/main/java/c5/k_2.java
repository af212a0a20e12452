package c5;

import java.util.Collection;

public final class k_2 {

    /** 목록을 미리 잡을 크기: 컬렉션이면 그 크기, 아니면 10. */
    public static int L(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
