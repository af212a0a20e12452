package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import core.Pair;

public final class MapUtils {
    private MapUtils() {
    }

    /** 순서를 지키는 맵. 같은 키는 뒤의 값이 이긴다. */
    public static Map mapOf(Pair[] pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (Pair pair : pairs) map.put(pair.first, pair.second);
        return map;
    }
}
