package collections;

import java.util.Collection;

public final class CollectionHelper {
    private CollectionHelper() {
    }

    /** 컬렉션이면 그 크기, 아니면 10. 목록의 초기 용량으로 쓴다. */
    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
