/*
 * Calls the device channel that MainActivity registers, sending the method names and argument maps
 * a caller would send, and checks both the replies and the state the calls leave in Android
 * services. Reply turns each answer, error or notHandled into one list entry. call idles the main
 * looper until an entry arrives and then asserts there is exactly one. start builds a fresh
 * activity and, when asked, first makes the app device owner. Tests that need both cases build a
 * non-owner activity first and an owner activity after it, calling the same channel name each
 * time. Robolectric shadows hold the Wi-Fi, battery, power, connectivity and installer state,
 * which each test sets before the call that reads it.
 */
package kr.seldalia.eqguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.channel.MethodBridge;
import app.task.CallbackReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

/** The device calls as the Dart side makes them, through the channel MainActivity registers. */
@RunWith(RobolectricTestRunner.class)
public class KioskBridgeTest {
    final Application app = RuntimeEnvironment.getApplication();
    final DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
    final WifiManager wifi = app.getSystemService(WifiManager.class);
    MainActivity activity;

    /**
     * Records each kind of answer as one comparable value: the result itself, "error " plus the
     * message, or "notHandled".
     */
    static class Reply implements reply.ResultCallback {
        final List<Object> values = new ArrayList<>();
        @Override public void reply(Object result) { values.add(result); }
        @Override public void error(String code, String message, Object details) { values.add("error " + message); }
        @Override public void notHandled() { values.add("notHandled"); }
    }

    /**
     * Owner status is set before the activity is built and set up.
     */
    void start(boolean owner) {
        if (owner) shadowOf(dpm).setDeviceOwner(new ComponentName(app, KioskAdminReceiver.class));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Reply send(String method, Object args) {
        Reply r = new Reply();
        // Sends through the channel looked up by name; the reply may arrive later through the main
        // looper.
        MethodBridge.named("kr.seldalia.eqguard/device").call(method, args, r);
        return r;
    }

    /** Idles the main looper until the reply has come (Wi-Fi calls answer from their worker). */
    Object call(String method, Object args) throws InterruptedException {
        Reply r = send(method, args);
        // Waits up to 30 s, idling between short sleeps, for calls that answer from a worker
        // thread. The final idle and the size check then catch a second, late answer.
        for (long end = System.currentTimeMillis() + 30_000; r.values.isEmpty() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(2);
        }
        idle();
        assertEquals(1, r.values.size());
        return r.values.get(0);
    }

    Map map(String method, Object args) throws InterruptedException {
        return (Map) call(method, args);
    }

    @Test
    public void kioskEnterExitStatus() throws Exception {
        start(false);
        // Without device ownership, both kiosk calls refuse with false.
        assertEquals(false, call("enterKiosk", null));
        assertEquals(false, call("exitKiosk", null));
        assertEquals(Map.of("available", true, "deviceOwner", false, "lockTask", false, "released", false,
                "cameraDisabled", false), call("kioskStatus", null));
        // An unknown method is answered with notHandled, not with an error.
        assertEquals("notHandled", call("noSuchCall", null));

        start(true);
        // As owner, exitKiosk leaves lock task mode and empties the lock task package list.
        assertEquals(true, call("exitKiosk", null));
        ActivityManager am = app.getSystemService(ActivityManager.class);
        assertEquals(0, am.getLockTaskModeState());
        assertEquals(0, dpm.getLockTaskPackages(activity.device.adminComponent).length);
        List<ComponentName> homes = new ArrayList<>();
        // Collects the app's persistent preferred activities; exit must have left none.
        shadowOf(app.getPackageManager()).getPersistentPreferredActivities(new ArrayList<>(), homes, app.getPackageName());
        assertTrue(homes.isEmpty());
        // After exit, status reports released with the camera disabled.
        assertEquals(Map.of("available", true, "deviceOwner", true, "lockTask", false, "released", true,
                "cameraDisabled", true), call("kioskStatus", null));
        // enterKiosk locks the task with only the global actions feature allowed, clears released,
        // and keeps the screen on and shown over the lock screen.
        assertEquals(true, call("enterKiosk", null));
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.getLockTaskModeState());
        assertEquals(DevicePolicyManager.LOCK_TASK_FEATURE_GLOBAL_ACTIONS,
                dpm.getLockTaskFeatures(activity.device.adminComponent));
        assertEquals(false, map("kioskStatus", null).get("released"));
        assertTrue(activity.kioskMode);
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(shadowOf(activity).getShowWhenLocked());
    }

    @Test
    public void screenImmersiveAndBrightness() throws Exception {
        start(false);
        View decor = activity.getWindow().getDecorView();
        // setImmersive answers null, and the device object's immersive flag follows the argument.
        assertNull(call("setImmersive", Map.of("on", false)));
        assertFalse(activity.device.immersive);
        assertNull(call("setImmersive", Map.of("on", true)));
        assertTrue(activity.device.immersive);
        assertEquals(2, activity.getWindow().getInsetsController().getSystemBarsBehavior());
        assertNull(call("setSoundEffects", Map.of("on", false)));
        assertFalse(decor.isSoundEffectsEnabled());
        // With no "on" key the call turns sound effects back on, so "on" defaults to true.
        assertNull(call("setSoundEffects", Map.of()));
        assertTrue(decor.isSoundEffectsEnabled());

        // screenState reports the power manager's interactive state and whether the window has
        // FLAG_KEEP_SCREEN_ON.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        assertEquals(Map.of("interactive", false, "keepOn", false), call("screenState", null));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(true, map("screenState", null).get("keepOn"));

        // Before a system brightness is stored, the call reports 1.0.
        assertEquals(1.0, call("getBrightness", null));
        // The system setting runs from 0 to 255, so 51 reads as 51 / 255 = 0.2.
        Settings.System.putInt(activity.getContentResolver(), "screen_brightness", 51);
        assertEquals(0.2, (Double) call("getBrightness", null), 1e-9);
        // 1.7 is clamped to 1.0 in the window's brightness attribute.
        assertNull(call("setBrightness", Map.of("value", 1.7)));
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        // 0 is raised to the floor of 0.05, which getBrightness then returns.
        call("setBrightness", Map.of("value", 0));
        assertEquals(0.05, (Double) call("getBrightness", null), 1e-6);
        // With no "value" key, the brightness stays at 0.05.
        call("setBrightness", Map.of());
        assertEquals(0.05, (Double) call("getBrightness", null), 1e-6);
    }

    @Test
    public void identityStatusAndBattery() throws Exception {
        start(false);
        // ANDROID_ID becomes the deviceId, and the model joins manufacturer and model with one
        // space.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        Map id = map("deviceIdentity", null);
        assertEquals("dev-1", id.get("deviceId"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, id.get("model"));
        assertEquals(Build.VERSION.RELEASE, id.get("android"));
        // Uptime is whole seconds of elapsedRealtime; the Robolectric clock does not move here, so
        // both reads match.
        assertEquals(SystemClock.elapsedRealtime() / 1000, id.get("uptimeS"));

        // With no sticky battery broadcast and no Wi-Fi network, percent is -1, and plugged and
        // status fall back to none and unknown.
        assertEquals(Map.of("wifiConnected", false, "wifiLevel", 0, "batteryPercent", -1, "charging", false,
                "plugged", "none", "batteryStatus", "unknown"), call("deviceStatus", null));
        // Level 90 out of scale 200 gives 45 %; USB power makes charging true even though the
        // status is full.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        // Wi-Fi transport on the active network, plus a completed connection at -50 dBm, reports
        // as connected with level 4.
        NetworkCapabilities wifiCaps = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifiCaps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifiCaps);
        connectedTo("Home");
        Map status = map("deviceStatus", null);
        assertEquals(true, status.get("wifiConnected"));
        assertEquals(4, status.get("wifiLevel"));
        assertEquals(45, status.get("batteryPercent"));
        assertEquals(true, status.get("charging"));
        assertEquals("usb", status.get("plugged"));
        assertEquals("full", status.get("batteryStatus"));

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 325).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra("android.os.extra.CYCLE_COUNT", 12));
        BatteryManager bm = app.getSystemService(BatteryManager.class);
        // The charge counter of 600000 µAh reads as 600 mAh.
        shadowOf(bm).setLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 600_000L);
        // 1500000 µA of current is reported as -1500 mA: divided by 1000 and sign-flipped.
        shadowOf(bm).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 1_500_000L);
        Map info = map("batteryInfo", null);
        assertEquals(80, info.get("level"));
        assertEquals("discharging", info.get("status"));
        assertEquals("none", info.get("plugged"));
        assertEquals("good", info.get("health"));
        // Temperature arrives in tenths of a degree, so 325 gives 32.5.
        assertEquals(32.5, info.get("temperatureC"));
        assertEquals(4100, info.get("voltageMv"));
        assertEquals(-1500, info.get("currentMa"));
        assertEquals(600L, info.get("chargeCounterMah"));
        // 600 mAh at 80 % makes 750 mAh full: 75 % of the design capacity PowerProfile gives.
        assertEquals(1000L, info.get("designCapacityMah"));
        assertEquals(75.0, info.get("wearEstimatePct"));
        assertEquals(12, info.get("cycleCount"));
        assertEquals("battery_manager", ((Map) info.get("sources")).get("counter"));
        assertEquals("power_profile", ((Map) info.get("sources")).get("design"));
        // Once a reading was in µA, later small readings of that source are divided too.
        shadowOf(bm).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 5000L);
        assertEquals(-5, map("batteryInfo", null).get("currentMa"));
    }

    /**
     * The last BSSID digit is level & 7, so -70 gives 2 and -55 gives 1.
     */
    static ScanResult scan(String ssid, String caps, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = "00:00:00:00:00:0" + (level & 7);
        r.capabilities = caps;
        r.level = level;
        return r;
    }

    /**
     * A completed connection to ssid with network id 1, RSSI -50 and a local address.
     */
    void connectedTo(String ssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setRssi(-50);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.0.7"));
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * SSIDs as saved, with the surrounding quotes.
     */
    List<String> savedSsids() {
        List<String> out = new ArrayList<>();
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) out.add(c.SSID);
        return out;
    }

    @Test
    public void wifiInfoScanConnectForget() throws Exception {
        start(false);
        // Without device ownership, the scan fails for lack of location permission, an empty SSID
        // is invalid, a real one needs ownership, and forget answers false.
        assertEquals(Map.of("ok", false, "message", "no_location_permission", "networks", List.of()),
                call("wifiScan", null));
        assertEquals(Map.of("ok", false, "message", "invalid_ssid"), call("wifiConnect", Map.of("ssid", "")));
        assertEquals(Map.of("ok", false, "message", "not_device_owner"), call("wifiConnect", Map.of("ssid", "Cafe")));
        assertEquals(false, call("wifiForget", Map.of("ssid", "Cafe")));

        start(true);
        WifiConfiguration home = new WifiConfiguration();
        // Saved in quotes, as saved SSIDs are stored; wifiInfo reports the name without them.
        home.SSID = "\"Home\"";
        wifi.addNetwork(home);
        connectedTo("Home");
        Map info = map("wifiInfo", null);
        assertEquals(true, info.get("enabled"));
        assertEquals("Home", info.get("ssid"));
        assertEquals(4, info.get("level"));

        // Two Home entries at -80 and -55, an open Lobby, one entry with an empty name, and an
        // enterprise network Corp.
        shadowOf(wifi).setScanResults(List.of(scan("Home", "[WPA2-PSK-CCMP][ESS]", -80),
                scan("Home", "[WPA2-PSK-CCMP][ESS]", -55), scan("Lobby", "[ESS]", -70),
                scan("", "[ESS]", -40), scan("Corp", "[WPA2-EAP-CCMP][ESS]", -30)));
        Map found = map("wifiScan", null);
        assertEquals(true, found.get("ok"));
        List nets = (List) found.get("networks");
        // Only Home, counted once at its stronger -55, and Lobby remain; the nameless and
        // enterprise networks are left out.
        assertEquals(2, nets.size());
        Map first = (Map) nets.get(0);
        assertEquals("Home", first.get("ssid"));
        assertEquals(WifiManager.calculateSignalLevel(-55, 5), first.get("level"));
        assertEquals("wpa", first.get("security"));
        assertEquals(true, first.get("current"));
        assertEquals(true, first.get("saved"));
        // Lobby's BSSID ends in 2, from -70 & 7.
        assertEquals(Map.of("ssid", "Lobby", "bssid", "00:00:00:00:00:02", "level", WifiManager.calculateSignalLevel(-70, 5), "secure", false,
                "security", "open", "current", false, "saved", false), nets.get(1));
        shadowOf(wifi).setScanResults(List.of());
        shadowOf(wifi).setStartScanSucceeds(false);
        // With no new results and a failed scan start, the previous list is returned.
        assertEquals(nets, map("wifiScan", null).get("networks"));

        // Cafe is not saved, so a connect without a password is refused.
        assertEquals(Map.of("ok", false, "message", "password_required"),
                call("wifiConnect", Map.of("ssid", "Cafe")));
        // The connection info already names Cafe, so the connect with a password answers ok with a
        // null message and the profile is saved.
        connectedTo("Cafe");
        assertEquals(okNull(), mapOf("wifiConnect", "Cafe", "pw123456"));
        assertTrue(savedSsids().contains("\"Cafe\""));
        // The saved profile is used again without a password.
        assertEquals(true, map("wifiConnect", Map.of("ssid", "Home")).get("ok"));
        // From here every add fails, so Guest gets add_failed.
        shadowOf(wifi).setAddNetworkFailure();
        assertEquals(Map.of("ok", false, "message", "add_failed"), mapOf("wifiConnect", "Guest", "pw123456"));

        // Only networks this app added are forgotten.
        assertEquals(false, call("wifiForget", Map.of("ssid", "Home")));
        // Home was added by the test itself, so forgetting it fails and it stays saved.
        assertTrue(savedSsids().contains("\"Home\""));
        // Cafe was added through wifiConnect, so it is removed; a second forget finds nothing and
        // answers false.
        assertEquals(true, call("wifiForget", Map.of("ssid", "Cafe")));
        assertFalse(savedSsids().contains("\"Cafe\""));
        assertEquals(false, call("wifiForget", Map.of("ssid", "Cafe")));
    }

    /**
     * Built as a HashMap because Map.of rejects null values, and the success reply carries a null
     * message.
     */
    static Map okNull() {
        Map<String, Object> m = new java.util.HashMap<>();
        m.put("ok", true);
        m.put("message", null);
        return m;
    }

    /**
     * Sends ssid and password together as one argument map.
     */
    Map mapOf(String method, String ssid, String password) throws InterruptedException {
        Map<String, Object> args = new java.util.HashMap<>();
        args.put("ssid", ssid);
        args.put("password", password);
        return map(method, args);
    }

    /**
     * Polls the app's registered receivers every 5 ms for up to 10 s until the install's
     * CallbackReceiver shows up.
     */
    CallbackReceiver awaitInstallReceiver() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                if (w.broadcastReceiver instanceof CallbackReceiver) return (CallbackReceiver) w.broadcastReceiver;
            }
        }
        throw new AssertionError("no install receiver");
    }

    @Test
    public void silentInstall() throws Exception {
        start(false);
        assertEquals(Map.of("ok", false, "message", "not_device_owner"), call("silentInstall", Map.of("path", "/x.apk")));

        start(true);
        File apk = new File(app.getFilesDir(), "update.apk");
        // The file does not exist yet.
        assertEquals("file_not_found", map("silentInstall", Map.of("path", apk.getPath())).get("message"));
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // No archive info is registered for these bytes, so the call answers invalid_apk.
            out.write(new byte[] {'P', 'K', 3, 4, 1, 2, 3});
        }
        assertEquals("invalid_apk", map("silentInstall", Map.of("path", apk.getPath())).get("message"));
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.setLongVersionCode(7);
        // Registers version 7 for the file's canonical path; asking for build 8 then fails the
        // version check.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getCanonicalPath(), archive);
        assertEquals("build_mismatch", map("silentInstall", Map.of("path", apk.getPath(), "build", 8)).get("message"));

        // With the build matching, the call opens one installer session for this package and holds
        // its reply until a status arrives.
        Reply r = send("silentInstall", Map.of("path", apk.getPath(), "build", 7));
        idle();
        CallbackReceiver receiver = awaitInstallReceiver();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        assertEquals(1, installer.getAllSessions().size());
        PackageInstaller.SessionInfo session = installer.getAllSessions().get(0);
        assertEquals(receiver.sessionId, session.getSessionId());
        assertEquals(app.getPackageName(), session.getAppPackageName());
        assertTrue(r.values.isEmpty());
        Intent result = new Intent("kr.seldalia.eqguard.INSTALL_RESULT").setPackage(app.getPackageName());
        // A result for a different session id is ignored.
        app.sendBroadcast(new Intent(result).putExtra(PackageInstaller.EXTRA_SESSION_ID, receiver.sessionId + 1)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE));
        idle();
        assertTrue(r.values.isEmpty());
        app.sendBroadcast(new Intent(result).putExtra(PackageInstaller.EXTRA_SESSION_ID, receiver.sessionId)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        idle();
        // After the success reply, 200 more seconds must not add a timeout answer, so exactly one
        // value remains.
        ShadowLooper.idleMainLooper(200, TimeUnit.SECONDS);
        assertEquals(List.of(okNull()), r.values);

        // No status at all: the timeout answers.
        Reply late = send("silentInstall", Map.of("path", apk.getPath()));
        // Without a build argument no version is compared; no status is ever sent, so the timeout
        // reply comes after the 200 s idle.
        idle();
        awaitInstallReceiver();
        ShadowLooper.idleMainLooper(200, TimeUnit.SECONDS);
        assertEquals(List.of(Map.of("ok", false, "message", "timeout")), late.values);
    }
}
