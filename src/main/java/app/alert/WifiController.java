/*
 * Wi-Fi helper built on WifiManager and, when the app is device owner, on DevicePolicyManager.
 * runAsync queues work on a single-thread executor, so blocking calls such as scanWifi and
 * connectTo can run off the main thread in submission order. Scan results become one map per SSID,
 * with current taken from the live connection and saved taken from the configured networks.
 * buildConfiguration turns an SSID, password and security string into a WifiConfiguration, and
 * setSavedSsid keeps a set of added SSIDs in the eq_wifi preferences.
 */
package app.alert;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;

import kr.seldalia.eqguard.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import collections.DefaultHotwords;
import kotlin.collections.SetsKt;
import kotlin.collections.MapsKt;
import app.common.IdGenerator;
import app.compare.ResultComparator;
import app.compat.WifiCompat;
import kotlin.ranges.RangesKt;
import compat.PermissionCompat;
import text.StreamUtils;
import kotlin.Pair;

public final class WifiController {

    /**
     * Lengths at which buildConfiguration stores a WEP password made only of hex digits without
     * quotes.
     */
    public static final Set wepKeyLengths = SetsKt.setOf(new Integer[]{10, 26, 58});
    /**
     * The two location permissions that grantLocationPermissions grants when they are missing.
     */
    public static final String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};

    public final MainActivity activity;
    public final ComponentName admin;
    public final WifiManager wifiManager;
    public final DevicePolicyManager devicePolicyManager;
    /**
     * A single worker thread, so tasks queued by runAsync run one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Network maps that getNetworksWithStatus refreshes with current and saved flags; the list
     * starts empty.
     */
    public Object cachedNetworks = DefaultHotwords.EMPTY;

    public WifiController(MainActivity activity, ComponentName admin) {
        this.admin = admin;
        this.activity = activity;
        this.wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.devicePolicyManager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public final void runAsync(Function0 task, Serializable argument, Function1 callback) {
        // The DispatchTask receives the task, its argument, this controller and the callback, and
        // runs on the executor thread.
        executor.execute(new DispatchTask(task, argument, this, callback, 1));
    }

    public final void scanWifi() {
        try {
            // The latch is handed to WatchReceiver, which is registered for SCAN_RESULTS
            // broadcasts before the scan starts, so an early result is not missed.
            CountDownLatch latch = new CountDownLatch(1);
            WatchReceiver watchReceiver = new WatchReceiver(1, latch);
            IntentFilter filter = new IntentFilter("android.net.wifi.SCAN_RESULTS");
            MainActivity activity = this.activity;
            PermissionCompat.registerReceiver(activity, watchReceiver, filter, null);
            try {
                if (this.wifiManager.startScan()) {
                    // The wait happens only when startScan accepts the request, and it is capped
                    // at 10 seconds; a timeout returns normally, just as a finished scan does.
                    latch.await(10L, TimeUnit.SECONDS);
                }
            } finally {
                try {
                    // Unregistering runs even when the wait is interrupted, and its own errors are
                    // swallowed.
                    activity.unregisterReceiver(watchReceiver);
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as InterruptedException escape unchanged without being
            // declared.
            throw sneakyThrow(thrown);
        }
    }

    public final ArrayList toNetworkList(List list) {
        String currentSsid = getCurrentSsid();
        Set savedSsids = getSavedSsids();
        HashMap strongestBySsid = new HashMap();
        Iterator<ScanResult> iterator = list.iterator();
        // keep only the strongest result of each usable SSID
        while (iterator.hasNext()) {
            ScanResult result = iterator.next();
            String ssid = result.SSID;
            ScanResult known;
            // A result is skipped when its SSID is null or empty, or when securityOf gives null
            // (enterprise or pure OWE). Among duplicates the higher level wins, so -48 dBm
            // replaces -71 dBm.
            if (ssid != null && ssid.length() != 0 && securityOf(result.capabilities) != null && ((known = (ScanResult) strongestBySsid.get(ssid)) == null || result.level > known.level)) {
                strongestBySsid.put(ssid, result);
            }
        }
        Collection values = strongestBySsid.values();
        ResultComparator comparator = new ResultComparator(1);
        Iterable sorted;
        // Zero or one entry skips sorting; larger sets are sorted on an array copy with
        // ResultComparator(1).
        if (values.size() <= 1) {
            sorted = CollectionsKt.toList(values);
        } else {
            Object[] array = values.toArray(new Object[0]);
            if (array.length > 1) {
                Arrays.sort(array, comparator);
            }
            sorted = Arrays.asList(array);
        }
        ArrayList networks = new ArrayList(CollectionsKt.collectionSizeOrDefault(sorted, 10));
        for (ScanResult result : (Iterable<ScanResult>) sorted) {
            String security = securityOf(result.capabilities);
            if (security == null) {
                security = "open";
            }
            String ssid = result.SSID;
            Pair ssidEntry = new Pair("ssid", ssid);
            String bssid = result.BSSID;
            if (bssid == null) {
                bssid = "";
            }
            // level is the 0 to 4 bar count from calculateSignalLevel with 5 levels, and secure is
            // false only for open networks. current and saved compare the SSID with the live
            // connection and with the configured networks.
            networks.add(MapsKt.mapOf(new Pair[]{ssidEntry, new Pair("bssid", bssid), new Pair("level", RangesKt.coerceAtMost(WifiManager.calculateSignalLevel(result.level, 5), 4)), new Pair("secure", !security.equals("open")), new Pair("security", security), new Pair("current", Intrinsics.areEqual(result.SSID, currentSsid)), new Pair("saved", savedSsids.contains(result.SSID))}));
        }
        return networks;
    }

    public final String getCurrentSsid() {
        WifiInfo connectionInfo = this.wifiManager.getConnectionInfo();
        // No connection info, or no network id while the supplicant has not finished, counts as
        // not connected.
        if (connectionInfo == null || (connectionInfo.getNetworkId() == -1 && connectionInfo.getSupplicantState() != SupplicantState.COMPLETED)) {
            return null;
        }
        String ssid = connectionInfo.getSSID();
        // Android reports "<unknown ssid>" when the name is withheld from the app, so that value
        // is treated like no SSID.
        if (ssid == null || ssid.equals("<unknown ssid>") || ssid.length() == 0) {
            return null;
        }
        // getSSID wraps UTF-8 names in double quotes, and the name is passed through
        // StreamUtils.stripQuotes.
        return StreamUtils.stripQuotes(ssid);
    }

    public final Set getSavedSsids() {
        try {
            // A SecurityException from getConfiguredNetworks and a null list both yield an empty
            // set.
            List<WifiConfiguration> configuredNetworks = this.wifiManager.getConfiguredNetworks();
            if (configuredNetworks == null) {
                return SetsKt.emptySet();
            }
            ArrayList ssids = new ArrayList();
            for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                String rawSsid = wifiConfiguration.SSID;
                String ssid = rawSsid != null ? StreamUtils.stripQuotes(rawSsid) : null;
                if (ssid != null) {
                    ssids.add(ssid);
                }
            }
            return CollectionsKt.toSet(ssids);
        } catch (SecurityException ignored) {
            return SetsKt.emptySet();
        }
    }

    public static String quote(String value) {
        // Wraps the value in double quotes, the form that WifiConfiguration.SSID and preSharedKey
        // use and that getSSID reports.
        return IdGenerator.concat("\"", value, "\"");
    }

    public static Map buildResult(boolean ok, String message, List networks) {
        return MapsKt.mapOf(new Pair[]{new Pair("ok", ok), new Pair("message", message), new Pair("networks", networks)});
    }

    public static String securityOf(String capabilitiesValue) {
        String capabilities = capabilitiesValue == null ? "" : capabilitiesValue;
        // The checks run in order, so PSK wins over SAE: "[RSN-PSK+SAE-CCMP]" gives wpa and
        // "[RSN-SAE-CCMP]" gives wpa3. EAP, or OWE without OWE_TRANSITION, gives null, and WEP
        // gives wep. Anything else, including null or empty capabilities, is open.
        return StreamUtils.contains(capabilities, "PSK") ? "wpa" : StreamUtils.contains(capabilities, "SAE") ? "wpa3" : (StreamUtils.contains(capabilities, "EAP") || (StreamUtils.contains(capabilities, "OWE") && !StreamUtils.contains(capabilities, "OWE_TRANSITION"))) ? null : StreamUtils.contains(capabilities, "WEP") ? "wep" : "open";
    }

    public final boolean connectTo(int networkId, String ssid) throws InterruptedException {
        // enableNetwork with true asks the system to connect to this network and disable the
        // others; a refusal returns false at once.
        if (!this.wifiManager.enableNetwork(networkId, true)) {
            return false;
        }
        this.wifiManager.reconnect();
        // Polls every 500 ms for up to 20 s, about 40 checks. Success needs a completed
        // supplicant, a nonzero IP and a matching quoted SSID. The calling thread blocks
        // throughout, and an interrupt ends the wait with InterruptedException.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            WifiInfo connectionInfo = this.wifiManager.getConnectionInfo();
            if (connectionInfo != null && connectionInfo.getSupplicantState() == SupplicantState.COMPLETED && connectionInfo.getIpAddress() != 0 && Intrinsics.areEqual(connectionInfo.getSSID(), quote(ssid))) {
                return true;
            }
            Thread.sleep(500L);
        }
        return false;
    }

    public final List getNetworksWithStatus() {
        // An empty cache is returned as it is, without touching WifiManager.
        if (((List) cachedNetworks).isEmpty()) {
            return (List) cachedNetworks;
        }
        String currentSsid = null;
        try {
            // A SecurityException here only leaves currentSsid null, so every network is marked
            // not current.
            currentSsid = getCurrentSsid();
        } catch (SecurityException ignored) {
        }
        Set savedSsids = getSavedSsids();
        Object networks = cachedNetworks;
        ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) networks, 10));
        for (Map map : (Iterable<Map>) networks) {
            // MapsKt.plus builds a copy in which the new current and saved entries replace any
            // stale ones; the cached maps are not changed.
            result.add(MapsKt.plus(map, MapsKt.mapOf(new Pair[]{new Pair("current", Intrinsics.areEqual(map.get("ssid"), currentSsid)), new Pair("saved", savedSsids.contains(map.get("ssid")))})));
        }
        return result;
    }

    public static WifiConfiguration buildConfiguration(String ssid, String password, String security) {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.SSID = quote(ssid);
        // The switch picks a branch by the string's hash and confirms it with equals; any other
        // value, such as "open", falls through to key management NONE.
        switch (security.hashCode()) {
            case 117602:
                if (security.equals("wep")) {
                    // Key management index 0 is NONE, and auth algorithms 0 and 1 are OPEN and
                    // SHARED, the setup a static WEP network needs.
                    wifiConfiguration.allowedKeyManagement.set(0);
                    wifiConfiguration.allowedAuthAlgorithms.set(0);
                    wifiConfiguration.allowedAuthAlgorithms.set(1);
                    if (password == null) {
                        password = "";
                    }
                    String[] wepKeys = wifiConfiguration.wepKeys;
                    String key = password;
                    // a hex key of a valid WEP length is stored unquoted, anything else quoted as ASCII
                    if (wepKeyLengths.contains(Integer.valueOf(password.length()))) {
                        for (int i = 0; i < password.length(); i++) {
                            char charAt = password.charAt(i);
                            if (!Character.isDigit(charAt)) {
                                char lower = Character.toLowerCase(charAt);
                                // Characters a to f in either case count as hex; the first other
                                // character switches to the quoted form and stops the scan.
                                if ('a' > lower || lower >= 'g') {
                                    key = quote(password);
                                    break;
                                }
                            }
                        }
                    } else {
                        key = quote(password);
                    }
                    wepKeys[0] = key;
                    wifiConfiguration.wepTxKeyIndex = 0;
                    return wifiConfiguration;
                }
                break;
            case 117928:
                if (security.equals("wpa")) {
                    // Index 1 is WPA_PSK; the passphrase is stored quoted, and a null password
                    // becomes an empty one.
                    wifiConfiguration.allowedKeyManagement.set(1);
                    if (password == null) {
                        password = "";
                    }
                    wifiConfiguration.preSharedKey = quote(password);
                    return wifiConfiguration;
                }
                break;
            case 3655819:
                if (security.equals("wpa3")) {
                    // On Android R and later SAE is set up through WifiCompat.applyWpa3; earlier
                    // releases set key management index 8, which is SAE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        WifiCompat.applyWpa3(wifiConfiguration);
                    } else {
                        wifiConfiguration.allowedKeyManagement.set(8);
                    }
                    if (password == null) {
                        password = "";
                    }
                    wifiConfiguration.preSharedKey = quote(password);
                    return wifiConfiguration;
                }
                break;
            default:
                break;
        }
        wifiConfiguration.allowedKeyManagement.set(0);
        return wifiConfiguration;
    }

    public final List getConfiguredNetworksFor(String ssid) {
        try {
            List<WifiConfiguration> configuredNetworks = this.wifiManager.getConfiguredNetworks();
            if (configuredNetworks == null) {
                return DefaultHotwords.EMPTY;
            }
            ArrayList matches = new ArrayList();
            for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                // Configured SSIDs are stored quoted, so the argument is quoted before comparing;
                // several configurations can share one SSID.
                if (Intrinsics.areEqual(wifiConfiguration.SSID, quote(ssid))) {
                    matches.add(wifiConfiguration);
                }
            }
            return matches;
        } catch (SecurityException ignored) {
            return DefaultHotwords.EMPTY;
        }
    }

    public final void grantLocationPermissions() {
        MainActivity activity = this.activity;
        DevicePolicyManager devicePolicyManager = this.devicePolicyManager;
        // Grants happen only when this app is device owner; otherwise nothing is done.
        if (devicePolicyManager.isDeviceOwnerApp(activity.getPackageName())) {
            try {
                for (String permission : locationPermissions) {
                    if (PermissionCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        // Grant state 1 is PERMISSION_GRANT_STATE_GRANTED, set through the admin
                        // component for each permission not already held.
                        devicePolicyManager.setPermissionGrantState(this.admin, activity.getPackageName(), permission, 1);
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WifiCompat.enableLocation(devicePolicyManager, this.admin);
                }
            } catch (Exception e) {
                // A failure in any grant, or in turning on location, is logged and skips the
                // remaining steps.
                Log.w("EqWifi", "위치 권한·위치 켜기 실패: " + e.getClass().getSimpleName() + " " + e.getMessage());
            }
        }
    }

    public final void setSavedSsid(String ssid, boolean added) {
        Set<String> stored = activity.getSharedPreferences("eq_wifi", Context.MODE_PRIVATE).getStringSet("added_ssids", SetsKt.emptySet());
        if (stored == null) {
            stored = SetsKt.emptySet();
        }
        // The stored set is copied before editing because the set SharedPreferences returns must
        // not be modified; adding an SSID already present, or removing one that is absent, leaves
        // the set unchanged.
        LinkedHashSet updated = new LinkedHashSet(stored);
        if (added) {
            updated.add(ssid);
        } else {
            updated.remove(ssid);
        }
        // apply writes the preferences in the background and reports no failure.
        activity.getSharedPreferences("eq_wifi", Context.MODE_PRIVATE).edit().putStringSet("added_ssids", updated).apply();
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // With T erased, the cast does nothing at run time, so the original throwable is thrown as
        // it is.
        throw (T) thrown;
    }
}
