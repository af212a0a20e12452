package mapview;

import com.naver.maps.map.v_2;

/** Holds the overlay whose layer-group set WifiSearchTask kind 2 edits. */
public final class OverlayHolder {
    public final v_2 overlay;

    public OverlayHolder(v_2 overlay) {
        this.overlay = overlay;
    }
}
