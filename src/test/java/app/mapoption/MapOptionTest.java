/*
 * Tests drive map option setters through MapOptionInvoker, MapOptionMapper and FunctionWrapper. A
 * dynamic proxy of MapOptions records each call as name=argument, so no real map is involved. The
 * invoker's last constructor argument selects a setter (0 to 27) or a ResultCallback reply (28 and
 * 29). Mapper kinds produce handlers that take the options and then the value, or convert dp to
 * px, or filter overlays. The tests also fix which options reject null, how the dp conversion
 * rounds and clamps, and how an exception becomes an error reply.
 */
package app.mapoption;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.map.marker.ClusterableMarkerInfo;
import app.map.marker.OverlayInfo;
import channel.ResultCallback;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.jvm.functions.Function1;
import options.MapOptions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapOptionTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Every call on the proxy is appended to calls as the method name, an equals sign and the
     * first argument.
     */
    private final MapOptions options = (MapOptions) Proxy.newProxyInstance(MapOptions.class.getClassLoader(),
            new Class[]{MapOptions.class}, (p, m, a) -> calls.add(m.getName() + "=" + a[0]));

    private Object invoker(Object receiver, int kind, Object value) {
        // Builds an invoker whose last argument selects the action, with the other constructor
        // arguments held fixed, and invokes it once with the value.
        return new MapOptionInvoker(1, receiver, MapOptions.class, "n", "s", 0, 0, kind).invoke(value);
    }

    @Test
    public void eachSetterIsReachedThroughMapperAndInvoker() {
        // Each kind is invoked with its own index as the value, so names can check that call i
        // carried argument i.
        for (int kind = 0; kind <= 27; kind++) invoker(options, kind, kind);
        assertEquals(Arrays.asList("setMapType", "setLiteModeEnable", "setPickTolerance", "setRotationGesturesEnable",
                "setScrollGesturesEnable", "setTiltGesturesEnable", "setZoomGesturesEnable", "setStopGesturesEnable",
                "setScrollGesturesFriction", "setExtent", "setNightModeEnable", "setIndoorEnable", "setActiveLayerGroups",
                "setZoomGesturesFriction", "setRotationGesturesFriction", "setContentPadding", "setMinZoom", "setMaxZoom",
                "setMaxTilt", "setLocale", "setLogoClickEnable", "setCustomStyleId", "setScaleBarEnable",
                "setLocationButtonEnable", "setIndoorFocusRadius", "setConsumeSymbolTapEvents", "setBuildingHeight",
                "setLightness"), names(28));
        calls.clear();
        for (int kind : new int[]{0, 1, 2, 4, 5, 6, 7, 8, 9, 10}) {
            // Through FunctionWrapper: options first, then the value.
            ((Function1) new FunctionWrapper(new MapOptionMapper(kind), 0).invoke(options)).invoke(kind);
        }
        // The mapper numbers its kinds differently from the invoker. Mapper 0 and 1 set building
        // height and lightness, mapper 2 sets symbol scale (which has no invoker kind), and mapper
        // 4 to 10 match invoker 2 to 8.
        assertEquals(Arrays.asList("setBuildingHeight=0", "setLightness=1", "setSymbolScale=2", "setPickTolerance=4",
                "setRotationGesturesEnable=5", "setScrollGesturesEnable=6", "setTiltGesturesEnable=7",
                "setZoomGesturesEnable=8", "setStopGesturesEnable=9", "setScrollGesturesFriction=10"), calls);
    }

    /**
     * Checks that each of the first n recorded calls carried its own index as the argument, then
     * returns just the method names.
     */
    private List<String> names(int n) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            assertTrue(calls.get(i).endsWith("=" + i));
            names.add(calls.get(i).split("=")[0]);
        }
        return names;
    }

    @Test
    public void nullRules() {
        // Map type (invoker kind 0) rejects null with a NullPointerException, while extent and
        // custom style id pass null through to the setter.
        assertThrows(NullPointerException.class, () -> invoker(options, 0, null));
        invoker(options, 9, null);
        invoker(options, 21, null);
        assertEquals(Arrays.asList("setExtent=null", "setCustomStyleId=null"), calls);
        // Through the mapper, the pick tolerance handler rejects null with its own message.
        Object handler = new FunctionWrapper(new MapOptionMapper(4), 0).invoke(options);
        NullPointerException e = assertThrows(NullPointerException.class, () -> ((Function1) handler).invoke(null));
        assertEquals("Argument cannot be null for this option.", e.getMessage());
    }

    @Test
    public void dpToPxRoundsAndFails() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float saved = metrics.density;
        try {
            // With density 2.75: 10 dp is 27.5 and rounds to 28, 1.5 dp is 4.125 and rounds to 4,
            // and -10 dp is -27.5 and rounds up to -27.
            metrics.density = 2.75f;
            assertEquals(28, new MapOptionMapper(11).invoke(10));
            assertEquals(4, new MapOptionMapper(11).invoke(1.5));
            assertEquals(-27, new MapOptionMapper(12).invoke(-10));
            // Products beyond the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE
            // instead of overflowing.
            assertEquals(Integer.MAX_VALUE, new MapOptionMapper(11).invoke(1e12));
            assertEquals(Integer.MIN_VALUE, new MapOptionMapper(12).invoke(-1e12));
            IllegalArgumentException nan = assertThrows(IllegalArgumentException.class, () -> new MapOptionMapper(11).invoke(Double.NaN));
            assertEquals("Cannot round NaN value.", nan.getMessage());
            // A zero density is reported as a failure to read the display density, not as a
            // division result.
            metrics.density = 0;
            RuntimeException zero = assertThrows(RuntimeException.class, () -> new MapOptionMapper(12).invoke(3));
            assertEquals("getDisplayDensity Failed", zero.getMessage());
        } finally {
            // The system display metrics are shared by every test in the process, so the original
            // density is restored.
            metrics.density = saved;
        }
    }

    @Test
    public void overlayFilterDropsOnlyTheLocationOverlay() {
        // Kind 13 returns false for the shared location overlay and true for a clusterable marker.
        assertEquals(false, new MapOptionMapper(13).invoke(OverlayInfo.locationOverlay));
        assertEquals(true, new MapOptionMapper(13).invoke(new ClusterableMarkerInfo("m1", null, null)));
    }

    @Test
    public void resultReplySuccessAndError() {
        List<Object> replies = new ArrayList<>();
        ResultCallback result = new ResultCallback() {
            public void success(Object r) { replies.add(r); }
            public void error(String c, String m, Object d) { replies.addAll(Arrays.asList(c, m, d)); }
        };
        // Invoker kind 28 passes the value to success. Kind 29 turns an exception into error, with
        // its message as the code, its stack trace as the message and null details.
        invoker(result, 28, "ok");
        Exception boom = new IllegalStateException("boom");
        invoker(result, 29, boom);
        // An exception with no message falls back to the code unknownError.
        invoker(result, 29, new RuntimeException());
        assertEquals(Arrays.asList("ok", "boom", Arrays.toString(boom.getStackTrace()), null), replies.subList(0, 4));
        assertEquals("unknownError", replies.get(4));
    }
}
