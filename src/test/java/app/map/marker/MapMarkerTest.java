/*
 * Tests cover marker and symbol descriptors, layer-group toggling, string scanning and handing a
 * new map to a controller. Most cases run through WifiSearchTask or DispatchTask, whose first
 * constructor argument picks the behaviour. OverlayInfo and its ClusterableMarkerInfo subclass
 * turn into maps with a short type code and an id, and compare by type and id only; SymbolInfo
 * compares by caption and position. The last test wires a MapController and a PigeonChannel
 * together by hand. It then runs the map-adoption task twice on a single-thread executor and
 * checks that each effect happened exactly once.
 */
package app.map.marker;

import static org.junit.Assert.*;

import app.alert.WifiSearchTask;
import app.map.overlay.OverlayType;
import app.task.DispatchTask;
import binding.MapBinding;
import bridge.PigeonChannel;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.Symbol;
import com.naver.maps.map.v_2;
import core.Pair;
import io.flutter.plugin.platform.c_2;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import listeners.MapEventListener;
import mapview.MapController;
import mapview.MapHolder;
import mapview.OverlayHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapMarkerTest {
    private static final LatLng SEOUL = new LatLng(37.5, 127.0);

    @Test
    public void overlaysAndSymbolsDescribeThemselvesAsMaps() {
        // The location overlay is a shared constant, and its map carries only the type code and
        // the id.
        assertEquals("{type=lo, id=L}", OverlayInfo.locationOverlay.toMap().toString());
        Map tags = Collections.singletonMap("k", "v");
        // A clusterable marker adds its tags and a position map built from the LatLng's latitude
        // and longitude.
        assertEquals("{type=cm, id=m1, tags={k=v}, position={lat=37.5, lng=127.0}}",
                new ClusterableMarkerInfo("m1", tags, SEOUL).toMap().toString());
        assertEquals("{caption=City Hall, position={lat=37.5, lng=127.0}}",
                new SymbolInfo(new Symbol(SEOUL, "City Hall")).toMap().toString());
    }

    @Test
    public void equalityRules() {
        // Tags and position play no part in equality: a bare OverlayInfo with the same type and id
        // equals the marker and has the same hash.
        ClusterableMarkerInfo marker = new ClusterableMarkerInfo("m1", null, SEOUL);
        assertEquals(new OverlayInfo(OverlayType.CLUSTERABLE_MARKER, "m1"), marker);
        assertEquals(new OverlayInfo(OverlayType.CLUSTERABLE_MARKER, "m1").hashCode(), marker.hashCode());
        assertNotEquals(new OverlayInfo(OverlayType.LOCATION_OVERLAY, "m1"), marker);
        assertNotEquals(new ClusterableMarkerInfo("m2", null, SEOUL), marker);
        SymbolInfo symbol = new SymbolInfo(new Symbol(SEOUL, "A"));
        // Symbols with equal coordinates and caption are equal even when built from different
        // LatLng objects; a different caption or position breaks equality.
        assertEquals(new SymbolInfo(new Symbol(new LatLng(37.5, 127.0), "A")), symbol);
        assertNotEquals(new SymbolInfo(new Symbol(SEOUL, "B")), symbol);
        assertNotEquals(new SymbolInfo(new Symbol(new LatLng(0, 0), "A")), symbol);
    }

    @Test
    public void layerGroupTogglesEnableBeforeDisable() {
        NaverMap map = new NaverMap();
        map.setLayerGroupEnabled("transit", true);
        // Task 1 takes the groups to enable and then the groups to disable. Traffic is in both
        // lists and ends up disabled, and transit, which was on before, is turned off, leaving
        // only building.
        new WifiSearchTask(1, new MapHolder(map)).invoke(Arrays.asList("building", "traffic"), Arrays.asList("traffic", "transit"));
        assertEquals(Collections.singleton("building"), map.enabledLayerGroups);
        v_2 overlay = new v_2();
        overlay.q.add("old");
        // The same task kind works on an overlay holder: b is enabled and then disabled, old is
        // removed, and only a remains.
        new WifiSearchTask(2, new OverlayHolder(overlay)).invoke(Arrays.asList("a", "b"), Arrays.asList("b", "old"));
        assertEquals(Collections.singleton("a"), overlay.q);
    }

    @Test
    public void firstOfCharsAndFirstOfStrings() {
        // Kind 3 scans from a start index for the first of the given characters and returns a Pair
        // of its position and length 1, or null when none is found.
        WifiSearchTask chars = new WifiSearchTask(3, new char[]{';', ','});
        // A negative start behaves like 0 here, so the semicolon at index 2 is found.
        assertPair(2, 1, chars.invoke("ab;c,d", -5));
        // Starting at 3 skips the semicolon and finds the comma at 4.
        assertPair(4, 1, chars.invoke("ab;c,d", 3));
        assertNull(chars.invoke("abcd", 0));
        List<String> strings = Arrays.asList("ab", "abc", "x");
        WifiSearchTask many = new WifiSearchTask(4, strings);
        // List order wins over length, at the first position that matches.
        assertPair(1, 2, many.invoke("zabcx", 0));
        // From index 2, neither ab nor abc matches at 2 or 3, so x matches at 4 with length 1; a
        // StringBuilder is accepted as input too.
        assertPair(4, 1, many.invoke(new StringBuilder("zabcx"), 2));
        assertNull(many.invoke("zzz", -1));
        WifiSearchTask one = new WifiSearchTask(5, Collections.singletonList("bc"));
        // With the single string bc, a start of 2 finds it at 3; a start of 4 leaves one
        // character, so the result is null.
        assertPair(3, 2, one.invoke("abcbc", 2));
        assertNull(one.invoke("abcbc", 4));
    }

    /**
     * The Pair's first holds the matched index and second the matched length.
     */
    private static void assertPair(int index, int length, Object pair) {
        assertEquals(index, ((Pair) pair).first);
        assertEquals(length, ((Pair) pair).second);
    }

    @Test
    public void mapControllerAdoptingNewMapMovesItsListener() throws Exception {
        MapEventListener listener = new MapEventListener() { };
        NaverMap oldMap = new NaverMap(), newMap = new NaverMap();
        oldMap.e.c.add(listener);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        PigeonChannel channel = new PigeonChannel();
        channel.executor = executor;
        MapController controller = new MapController();
        channel.controller = controller;
        controller.channel = channel;
        controller.naverMap = oldMap;
        controller.platformHelper = new c_2();
        controller.platformHelper.h = listener;
        controller.platformHelper.k = oldMap;
        // Kind 21 hands the binding's new map to the controller reached through the channel. The
        // test waits for the channel's executor to finish before checking anything.
        DispatchTask adopt = new DispatchTask(21, new MapBinding(channel, newMap));
        adopt.run();
        // The second run uses the same map. The counts below stay at one, so it must not detach,
        // notify or reapply again.
        adopt.run();
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertSame(newMap, controller.naverMap);
        assertSame(newMap, controller.platformHelper.k);
        assertEquals(Collections.emptyList(), oldMap.e.c);
        assertEquals(Collections.singletonList(listener), newMap.e.c);
        assertEquals(1, controller.detachCount);
        assertEquals(Collections.singletonList(2), channel.sentNotices);
        assertEquals(1, controller.platformHelper.reapplyCount);
    }
}
