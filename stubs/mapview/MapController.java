/* Stand-in for the Flutter Naver-map plugin's map controller: its current map, channel and platform helper. */
package mapview;

import bridge.PigeonChannel;

import com.naver.maps.map.NaverMap;

import io.flutter.plugin.platform.c_2;

public class MapController {
    public NaverMap naverMap;
    public PigeonChannel channel;
    public c_2 platformHelper;
    public int detachCount;

    public void detach() {
        detachCount++;
    }
}
