package mapview;

import com.naver.maps.map.NaverMap;

/** Holds the map whose layer groups WifiSearchTask kind 1 toggles. */
public final class MapHolder {
    public final NaverMap map;

    public MapHolder(NaverMap map) {
        this.map = map;
    }
}
