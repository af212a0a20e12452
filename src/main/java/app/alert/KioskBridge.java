/*
 * Serves web-page requests for kiosk (lock task) control, Wi-Fi, battery, device and screen
 * information, screen settings and silent installs, chosen by the request's action string. Kiosk
 * entry and exit use DevicePolicyManager calls that the code makes only after confirming the app
 * is device owner. Both paths write the "kiosk_released" flag in the "eq_device" preferences,
 * which kioskStatus reads, and both report to resultCallback (TRUE on entry, FALSE on exit). Wi-Fi
 * work is handed to the lazily built WifiController with a failure-shaped default value, while
 * battery data merges the sticky battery intent, BatteryManager properties, BatteryReader sysfs
 * reads and a reflected PowerProfile.
 */
package app.alert;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import adapter.ResultAdapter;
import bridge.JsHandler;
import bridge.JsRequest;
import app.view.SystemBarsController;
import app.view.WindowBarsController;
import app.view.OreoWindowBarsController;
import install.Installer;
import callbacks.Callback;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import policy.KioskPolicy;
import reply.ResultCallback;
import kotlin.ranges.RangesKt;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.seldalia.eqguard.KioskAdminReceiver;
import kr.seldalia.eqguard.MainActivity;

/**
 * 키오스크(LockTask) 제어와 Wi-Fi·배터리·화면 상태 조회를 처리하는 브릿지.
 */
public final class KioskBridge implements JsHandler {

    /**
     * Host activity, used for system services, the window, lock task calls and the "eq_device"
     * preferences.
     */
    public final MainActivity activity;
    /**
     * Invoked in only two places: with Boolean.TRUE after startKiosk succeeds and with
     * Boolean.FALSE after exitKiosk succeeds.
     */
    public final Callback resultCallback;
    /**
     * Every policy call passes adminComponent, and the kiosk paths call isDeviceOwner before
     * touching policy.
     */
    public final DevicePolicyManager devicePolicy;
    public final ComponentName adminComponent;
    /**
     * Its activity owns the APK validator in silentInstall, and it is handed to the install
     * thread.
     */
    public final Installer installer;
    /**
     * Not built until the first getWifiHelper call, so requests that never touch Wi-Fi never
     * create the controller.
     */
    public final Lazy wifiHolder;
    /**
     * Only deviceIdentity and batteryInfo read it, for its activity field and adjustCurrent; its
     * static readBatteryValue needs no instance.
     */
    public final Lazy batteryHolder;
    /**
     * Last value given to setImmersive. It starts true, but the constructor does not apply it to
     * the window.
     */
    public boolean immersive;
    /** exitKiosk 가 락태스크를 직접 멈춘 뒤 onKioskChanged(false) 를 부르는 동안 true. */
    public volatile boolean selfExiting;

    /**
     * Only looks up services and builds helpers. No policy, window or lock task state changes
     * until a request arrives.
     */
    public KioskBridge(MainActivity activity, Callback callback) {
        this.activity = activity;
        this.resultCallback = callback;
        devicePolicy = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(activity, KioskAdminReceiver.class);
        installer = new Installer(activity);
        // Both holders wrap a WifiStatusTask in different modes. Their values are cast to
        // WifiController and BatteryReader.
        wifiHolder = LazyKt.lazy(new WifiStatusTask(this, 1));
        // Kotlin lazy builds the value on the first getValue and returns that same object on every
        // later call.
        batteryHolder = LazyKt.lazy(new WifiStatusTask(this, 2));
        immersive = true;
    }

    /**
     * The cast works only because wifiHolder's task yields a WifiController.
     */
    public final WifiController getWifiHelper() {
        return (WifiController) wifiHolder.getValue();
    }

    /**
     * Asked fresh on each call and never cached, so a change in owner status shows up on the next
     * request.
     */
    public final boolean isDeviceOwner() {
        return devicePolicy.isDeviceOwnerApp(activity.getPackageName());
    }

    /**
     * Both LOCK_TASK_MODE_LOCKED and LOCK_TASK_MODE_PINNED count as active, because only NONE is
     * treated as inactive.
     */
    public final boolean isLockTaskActive() {
        Object service = activity.getSystemService(Context.ACTIVITY_SERVICE);
        return ((ActivityManager) service).getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }

    /** 키오스크 진입. device owner 이고 모든 정책 적용에 성공하면 true. */
    public final boolean startKiosk() {
        // A non-owner gets false with no policy change, no preference write and no callback.
        if (!isDeviceOwner()) return false;
        try {
            // Only this package may run in lock task. This is set before startLockTask, because an
            // app outside the list gets screen pinning instead of full lock task mode.
            devicePolicy.setLockTaskPackages(adminComponent,
                    new String[] { activity.getPackageName() });
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
            homeFilter.addCategory(Intent.CATEGORY_HOME);
            homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
            // Makes MainActivity the persistent home activity, so HOME returns to it. exitKiosk
            // removes it by clearing this package's preferred activities.
            devicePolicy.addPersistentPreferredActivity(adminComponent, homeFilter,
                    new ComponentName(activity, MainActivity.class));
            // exitKiosk re-enables both the status bar and the keyguard.
            devicePolicy.setStatusBarDisabled(adminComponent, true);
            devicePolicy.setKeyguardDisabled(adminComponent, true);
            // Android 9 이상에서만 추가 정책 적용.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                KioskPolicy.applyPolicy(devicePolicy, adminComponent);
            }
            // Skips startLockTask when lock task or pinning is already running, so repeated entry
            // requests do not restart it.
            if (!isLockTaskActive()) {
                activity.startLockTask();
            }
            // apply() writes asynchronously. kioskStatus later reads this false as "not released".
            activity.getSharedPreferences("eq_device", Context.MODE_PRIVATE).edit()
                    .putBoolean("kiosk_released", false)
                    .apply();
            // Reached only if every earlier step succeeded. An exception at any step skips the
            // flag write and the callback, and policies set before that step stay in effect.
            resultCallback.invoke(Boolean.TRUE);
            return true;
        } catch (Exception e) {
            // Logs only the exception class and message, without the stack trace.
            Log.w("EqDevice", "키오스크 진입 실패: " + e.getClass().getSimpleName()
                    + " " + e.getMessage());
            return false;
        }
    }

    /**
     * Each action either replies on the result, hands the result to an async helper, or calls
     * notHandled. An IOException from getCanonicalFile in silentInstall escapes to the caller with
     * no reply.
     */
    @Override
    public final void handleRequest(JsRequest request, ResultCallback result)
            throws PackageManager.NameNotFoundException, IOException {
        String action = request.action;
        // A request with no action is refused, not treated as an unknown action string.
        if (action == null) {
            result.notHandled();
            return;
        }
        switch (action) {
            case "setImmersive":
                // Only an argument that equals Boolean.TRUE enables immersive mode. A missing
                // argument, or a string "true", disables it.
                setImmersive(Intrinsics.areEqual(request.arg("on"), Boolean.TRUE));
                result.reply(null);
                break;
            case "setSoundEffects": {
                // The reverse of setImmersive's test: only Boolean.FALSE mutes, so a missing
                // argument leaves sound effects on.
                boolean muted = Intrinsics.areEqual(request.arg("on"), Boolean.FALSE);
                activity.getWindow().getDecorView().setSoundEffectsEnabled(!muted);
                result.reply(null);
                break;
            }
            case "wifiScan":
                // runAsync gets the task, a prebuilt failure-shaped map (ok false, message
                // "error", empty network list) and an adapter that wraps the result, so the reply
                // comes later from the helper.
                getWifiHelper().runAsync(new WifiStatusTask(this, 3),
                        (Serializable) MapsKt.mapOf(
                                new Pair("ok", false),
                                new Pair("message", "error"),
                                new Pair("networks", EmptyList.INSTANCE)),
                        new ResultAdapter(result, 3));
                break;
            case "wifiInfo": {
                // Same pattern, with a default of Wi-Fi disabled, disconnected and level 0.
                getWifiHelper().runAsync(new WifiStatusTask(this, 0),
                        (Serializable) MapsKt.mapOf(
                                new Pair("enabled", false),
                                new Pair("connected", false),
                                new Pair("level", 0)),
                        new ResultAdapter(result, 2));
                break;
            }
            case "wifiConnect": {
                // A missing SSID becomes "" and a missing security type becomes "wpa". The
                // password may stay null. A non-string argument throws ClassCastException from the
                // cast.
                String ssid = (String) request.arg("ssid");
                if (ssid == null) ssid = "";
                String password = (String) request.arg("password");
                String sec = (String) request.arg("security");
                if (sec == null) sec = "wpa";
                getWifiHelper().runAsync(
                        new WifiConnectTask(this, ssid, password, sec),
                        (Serializable) MapsKt.mapOf(
                                new Pair("ok", false),
                                new Pair("message", "error")),
                        new ResultAdapter(result, 4)
                );
                break;
            }
            case "wifiForget": {
                String ssid = (String) request.arg("ssid");
                if (ssid == null) ssid = "";
                // Here the default passed to runAsync is Boolean.FALSE, not a map.
                getWifiHelper().runAsync(new DeferredTask(this, ssid, 0),
                        Boolean.FALSE, new ResultAdapter(result, 5));
                break;
            }
            case "deviceIdentity": {
                // The first call creates the BatteryReader, because the content resolver comes
                // from its activity. A null ANDROID_ID is reported as "".
                String settingsStr = Settings.Secure.getString(
                        ((BatteryReader) batteryHolder.getValue()).activity.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                String androidId = settingsStr == null ? "" : settingsStr;
                result.reply(MapsKt.mapOf(
                        new Pair("deviceId", androidId),
                        new Pair("model", Build.MANUFACTURER + " " + Build.MODEL),
                        new Pair("android", Build.VERSION.RELEASE),
                        new Pair("uptimeS", Long.valueOf(SystemClock.elapsedRealtime() / 1000))));
                break;
            }
            case "deviceStatus": {
                // 배터리 + 현재 Wi-Fi 연결 레벨을 가볍게 조회.
                boolean charging;
                String plugged;
                boolean connected;
                int wifiLevel;
                // With a null receiver, registerReceiver only returns the current sticky battery
                // intent and registers nothing. The intent may be null, so every read below has a
                // default.
                Intent battery = activity.registerReceiver(null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                // With no intent, the defaults are level -1, scale 100, status -1 and plugged 0,
                // which map to batteryPercent -1, "unknown" status and "none".
                int level = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
                int scale = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100) : 100;
                int status = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : -1;
                int pluggedType = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) : 0;
                // Only AC, USB and wireless are named. Any other plugged value reports "none".
                switch (pluggedType) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        plugged = "ac";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        plugged = "usb";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        plugged = "wireless";
                        break;
                    default:
                        plugged = "none";
                        break;
                }
                try {
                    ConnectivityManager cm = (ConnectivityManager) activity
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Connected means the active network uses Wi-Fi transport. Internet
                    // reachability is not checked, and null capabilities count as disconnected.
                    NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
                    connected = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                } catch (SecurityException e) {
                    connected = false;
                }
                if (connected) {
                    try {
                        WifiManager wm = (WifiManager) activity.getApplicationContext()
                                .getSystemService(Context.WIFI_SERVICE);
                        // calculateSignalLevel with 5 levels gives 0 to 4, and coerceAtMost keeps
                        // the result at 4 or below.
                        wifiLevel = RangesKt.coerceAtMost(
                                WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 5),
                                4);
                    } catch (SecurityException e) {
                        wifiLevel = 0;
                    }
                } else {
                    wifiLevel = 0;
                }
                // FULL counts as charging only while plugged into AC, USB or wireless. A full
                // battery on no power source reports false.
                charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || (status == BatteryManager.BATTERY_STATUS_FULL && !plugged.equals("none"));
                String batteryStatus;
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        batteryStatus = "charging";
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        batteryStatus = "discharging";
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        batteryStatus = "not_charging";
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        batteryStatus = "full";
                        break;
                    default:
                        batteryStatus = "unknown";
                        break;
                }
                result.reply(MapsKt.mapOf(
                        new Pair("wifiConnected", connected),
                        new Pair("wifiLevel", wifiLevel),
                        new Pair("batteryPercent", level < 0 || scale <= 0 ? -1 : Integer.valueOf(level * 100 / scale)),
                        new Pair("charging", charging),
                        new Pair("plugged", plugged),
                        new Pair("batteryStatus", batteryStatus)));
                break;
            }
            case "batteryInfo": {
                int level;
                String status;
                String health;
                // Reading batteryHolder builds the BatteryReader on first use. Its activity serves
                // as the context for the sticky intent and BatteryManager.
                BatteryReader reader = (BatteryReader) batteryHolder.getValue();
                Context context = reader.activity;
                Class profileCls;
                Object powerProfile;
                double capacity;
                Intent battery = context.registerReceiver(null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                int levelRaw = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
                int scaleRaw = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100) : 100;
                // Same rule as deviceStatus: for example 180 of 200 gives 90, and a missing level
                // gives -1.
                level = levelRaw < 0 || scaleRaw <= 0 ? -1 : levelRaw * 100 / scaleRaw;
                int s = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : -1;

                switch (s) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        status = "charging";
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        status = "discharging";
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        status = "not_charging";
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        status = "full";
                        break;
                    default:
                        status = "unknown";
                        break;
                }
                // 100000 을 넘는 값은 µAh 로 보고 mAh 로 환산.
                Long rawDesign = BatteryReader.readBatteryValue("charge_full_design");
                // For example 4000000 becomes 4000 mAh, 3000 stays 3000, and zero, a negative
                // value or a failed read gives null.
                Long designFromSysfs = rawDesign == null
                        ? null
                        : rawDesign > 0L
                                ? rawDesign > 100000L ? rawDesign / 1000L : rawDesign
                                : null;
                Long designMah = designFromSysfs;
                // Stays null until a source supplies a value, so the reply can show where the
                // design capacity came from.
                String designSrc = designFromSysfs != null ? "sysfs" : null;
                if (designMah == null) {
                    // sysfs 에 없으면 숨은 PowerProfile 에서 설계 용량을 읽는다.
                    try {
                        // Any Throwable here gives a capacity of 0.0, which then means "no value".
                        // This covers a missing class, blocked hidden API, a failing constructor
                        // or a bad cast.
                        profileCls = Class.forName("com.android.internal.os.PowerProfile");
                        powerProfile = profileCls.getConstructor(Context.class)
                                .newInstance(context);
                        try {
                            // getBatteryCapacity is tried first. If it throws,
                            // getAveragePower("battery.capacity") is tried, and an exception there
                            // reaches the outer catch.
                            capacity = (double) profileCls.getMethod("getBatteryCapacity")
                                    .invoke(powerProfile);
                        } catch (Exception e1) {
                            capacity = (double) profileCls.getMethod("getAveragePower",
                                            String.class)
                                    .invoke(powerProfile, "battery.capacity");
                        }
                    } catch (Throwable t2) {
                        capacity = 0.0D;
                    }
                    // The capacity is truncated, so 3000.7 becomes 3000. A value of 0 or below
                    // leaves designMah null and designSrc null.
                    designMah = capacity <= 0.0D ? null : (long) capacity;
                    if (designMah != null) {
                        designSrc = "power_profile";
                    }
                }
                Long rawFull = BatteryReader.readBatteryValue("charge_full");
                // Same µAh-to-mAh rule as the design value. fullSrc below is "sysfs" whenever a
                // value survives.
                Long fullMah = rawFull == null
                        ? null
                        : rawFull > 0L
                                ? rawFull > 100000L ? rawFull / 1000L : rawFull
                                : null;
                String fullSrc = fullMah != null ? "sysfs" : null;
                // fullPct is full over design times 100, whichever source the design came from:
                // 3600 of 4000 gives 90.0. It is null if either value is missing.
                Double fullPct = fullMah != null && designMah != null && designMah > 0L
                        ? fullMah * 100.0D / designMah
                        : null;
                // normalizeDuration gets the design capacity only when it came from sysfs. A
                // PowerProfile value is passed as null.
                Long sysfsDesign = Intrinsics.areEqual(designSrc, "sysfs") ? designMah : null;
                // 0, Long.MIN_VALUE and Integer.MIN_VALUE are all treated as not reported.
                long bmCounter = bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
                Long bmCounterRaw = bmCounter == 0L
                        || bmCounter == Long.MIN_VALUE
                        || bmCounter == -2147483648L
                        ? null
                        : bmCounter;
                // A counter that normalizeDuration turns into null falls through to the sysfs
                // read, even though BatteryManager reported a raw value.
                Long chargeCounterMah = bmCounterRaw == null
                        ? null
                        : AppUtils.normalizeDuration(bmCounterRaw, sysfsDesign);
                String counterSrc;
                // "battery_manager" is recorded only when the BatteryManager value survives
                // normalization. Otherwise the source is "sysfs", or null if both reads fail.
                if (chargeCounterMah != null) {
                    counterSrc = "battery_manager";
                } else {
                    Long sysfsCounter = BatteryReader.readBatteryValue("charge_counter");
                    chargeCounterMah = sysfsCounter == null
                            ? null
                            : AppUtils.normalizeDuration(sysfsCounter, sysfsDesign);
                    counterSrc = chargeCounterMah != null ? "sysfs" : null;
                }
                // The current is filtered with the same three sentinel values as the counter.
                long bmCurrent = bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                Long bmCurrentRaw = bmCurrent == 0L
                        || bmCurrent == Long.MIN_VALUE
                        || bmCurrent == -2147483648L
                        ? null
                        : bmCurrent;
                Integer currentMa;
                // adjustCurrent gets the raw value, a source label and the status string computed
                // above. A failed sysfs read leaves currentMa null.
                if (bmCurrentRaw != null) {
                    currentMa = reader.adjustCurrent(bmCurrentRaw, "battery_manager", status);
                } else {
                    Long currentRaw = BatteryReader.readBatteryValue("current_now");
                    currentMa = currentRaw == null
                            ? null
                            : Integer.valueOf(reader.adjustCurrent(currentRaw, "sysfs", status));
                }
                // The extra is in tenths of a degree Celsius, so 312 is reported as 31.2.
                // Integer.MIN_VALUE marks "missing" and becomes null.
                int temp = battery != null
                        ? battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE)
                        : Integer.MIN_VALUE;
                // The default is -1, and voltageMv is reported only when it is positive.
                int voltage = battery != null
                        ? battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1)
                        : -1;
                // The cycle count is read by its literal extra key. A negative or missing value
                // falls back to sysfs, a negative sysfs value becomes null, and the long is
                // narrowed to int.
                int cycle = battery != null
                        ? battery.getIntExtra("android.os.extra.CYCLE_COUNT", -1)
                        : -1;
                Integer cycleCount;
                if (cycle >= 0) {
                    cycleCount = cycle;
                } else {
                    Long sysfsCycle = BatteryReader.readBatteryValue("cycle_count");
                    if (sysfsCycle != null && sysfsCycle < 0L) {
                        sysfsCycle = null;
                    }
                    cycleCount = sysfsCycle != null ? Integer.valueOf((int) sysfsCycle.longValue()) : null;
                }
                // Same plugged mapping as deviceStatus, read again from the same intent.
                int pluggedType = battery != null ? battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) : 0;
                String plugged;
                switch (pluggedType) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        plugged = "ac";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        plugged = "usb";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        plugged = "wireless";
                        break;
                    default:
                        plugged = "none";
                        break;
                }
                // Health values not listed here, BATTERY_HEALTH_UNKNOWN and a missing intent
                // included, become "unknown".
                switch (battery != null
                        ? battery.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)
                        : -1) {
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        health = "good";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        health = "overheat";
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        health = "dead";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        health = "over_voltage";
                        break;
                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                        health = "failure";
                        break;
                    case BatteryManager.BATTERY_HEALTH_COLD:
                        health = "cold";
                        break;
                    default:
                        health = "unknown";
                        break;
                }
                // Rounds to one decimal place: 89.96 gives 90.0 and 87.34 gives 87.3.
                Double wearKernelPct = fullPct != null
                        ? Double.valueOf(Math.round(fullPct * 10.0D) / 10.0D)
                        : null;
                // 방전 중 잔량 50~100% 에서 충전 카운터로 실제 용량을 추정.
                Double wearEstimateRaw = null;
                // Needs a counter, a positive design capacity and a level of 50 to 100, so the -1
                // missing level is excluded. Every status except "charging" qualifies, "full" and
                // "unknown" included.
                if (chargeCounterMah != null && designMah != null && designMah > 0L && level >= 50
                        && level <= 100 && !status.equals("charging")) {
                    // The counter is scaled up to a full charge and compared with the design. A
                    // counter of 2700 at level 75 gives 3600, and 3600 over a design of 4000 gives
                    // 90.0.
                    double estimate = chargeCounterMah * 100.0D / level / designMah * 100.0D;
                    // Estimates below 0 or above 150 are dropped, so wearEstimatePct becomes null.
                    if (0.0D <= estimate && estimate <= 150.0D) {
                        wearEstimateRaw = estimate;
                    }
                }
                Double wearEstimatePct = wearEstimateRaw != null
                        ? Double.valueOf(Math.round(wearEstimateRaw * 10.0D) / 10.0D)
                        : null;
                // Values that could not be found are sent as null entries, not left out, so the
                // page always sees the same keys.
                result.reply(MapsKt.mapOf(
                        new Pair("level", level),
                        new Pair("status", status),
                        new Pair("plugged", plugged),
                        new Pair("health", health),
                        new Pair("temperatureC", temp != Integer.MIN_VALUE ? Double.valueOf(temp / 10.0D) : null),
                        new Pair("voltageMv", voltage > 0 ? Integer.valueOf(voltage) : null),
                        new Pair("currentMa", currentMa),
                        new Pair("chargeCounterMah", chargeCounterMah),
                        new Pair("designCapacityMah", designMah),
                        new Pair("fullCapacityMah", fullMah),
                        new Pair("cycleCount", cycleCount),
                        new Pair("wearKernelPct", wearKernelPct),
                        new Pair("wearEstimatePct", wearEstimatePct),
                        new Pair("sources", MapsKt.mapOf(
                                new Pair("design", designSrc),
                                new Pair("full", fullSrc),
                                new Pair("counter", counterSrc)))));
                break;
            }
            case "silentInstall": {
                String path;
                Number buildNum;
                Long buildLong;
                // A non-owner gets a failure map at once, with no file access or validation.
                if (!isDeviceOwner()) {
                    result.reply(MapsKt.mapOf(
                            new Pair("ok", false),
                            new Pair("message", "not_device_owner")));
                    break;
                }
                // A missing path becomes "". The build may be any Number and is cut to a long, so
                // 12.9 becomes 12. A missing build passes null to the validator.
                path = (String) request.arg("path");
                if (path == null) {
                    path = "";
                }
                buildNum = (Number) request.arg("build");
                if (buildNum != null) {
                    buildLong = buildNum.longValue();
                } else {
                    buildLong = null;
                }
                WifiSearchTask installCallback = new WifiSearchTask(0, result);
                AtomicBoolean finished = new AtomicBoolean(false);
                // The validation failure and the install thread both report through this single
                // completion object.
                AlertCallback completion = new AlertCallback(installer, finished, installCallback);
                // Resolves "." and ".." parts and symbolic links before validation. An empty path
                // resolves to the working directory. An IOException here leaves the request with
                // no reply.
                File apkFile = new File(path).getCanonicalFile();
                MainActivity owner = installer.activity;
                OwnerHolder validator = new OwnerHolder(owner, 14);
                // A non-null string is the rejection reason. It goes to completion with FALSE, and
                // no install thread starts.
                String error = validator.checkUpdateApk(apkFile, buildLong);
                if (error != null) {
                    completion.invoke(Boolean.FALSE, error);
                    break;
                }
                Context appContext = owner.getApplicationContext();
                // The install runs on a new thread with the application context. handleRequest
                // returns at once, and the reply comes later through completion.
                new Thread(new DispatchTask(installer, appContext, apkFile, completion, 0)).start();
                break;
            }
            case "enterKiosk": {
                // Replies with a bare boolean. A non-owner or any failure inside startKiosk gives
                // false.
                boolean entered = startKiosk();
                result.reply(entered);
                break;
            }
            case "exitKiosk": {
                boolean exited;
                // return here has the same effect as break, since nothing follows the switch.
                if (!isDeviceOwner()) {
                    result.reply(false);
                    return;
                }
                try {
                    // Lock task is stopped before its allowlist is emptied, so this package is
                    // still permitted at the moment the activity leaves it.
                    if (isLockTaskActive()) {
                        activity.stopLockTask();
                    }
                    // Reverses startKiosk: empties the allowlist, re-enables the status bar and
                    // keyguard, and removes the persistent home activity.
                    devicePolicy.setLockTaskPackages(adminComponent, new String[0]);
                    devicePolicy.setStatusBarDisabled(adminComponent, false);
                    devicePolicy.setKeyguardDisabled(adminComponent, false);
                    devicePolicy.clearPackagePersistentPreferredActivities(adminComponent,
                            activity.getPackageName());
                    // Once this is true, kioskStatus reports released for as long as the app stays
                    // device owner.
                    activity.getSharedPreferences("eq_device", Context.MODE_PRIVATE).edit()
                            .putBoolean("kiosk_released", true)
                            .apply();
                    // The flag is true only while resultCallback runs, so code that reads
                    // selfExiting during that call can tell the exit began here. volatile makes
                    // the write visible to other threads.
                    selfExiting = true;
                    resultCallback.invoke(Boolean.FALSE);
                    selfExiting = false;
                    exited = true;
                } catch (Exception e) {
                    Log.w("EqDevice", "키오스크 해제 실패: " + e.getClass().getSimpleName()
                            + " " + e.getMessage());
                    exited = false;
                }
                result.reply(exited);
                break;
            }
            case "kioskStatus": {
                // Always true in this method.
                boolean available = true;
                boolean owner = isDeviceOwner();
                boolean lockTask = isLockTaskActive();
                // Requires device ownership as well as the stored flag. A preference that was
                // never written reads as false.
                boolean released = isDeviceOwner()
                        && activity.getSharedPreferences("eq_device", Context.MODE_PRIVATE)
                        .getBoolean("kiosk_released", false);
                boolean camDisabled;
                try {
                    // With a null admin, getCameraDisabled reports whether any admin disables the
                    // camera. A failure is logged and reported as false.
                    camDisabled = devicePolicy.getCameraDisabled(null);
                } catch (Exception e) {
                    Log.w("EqDevice", "카메라 정책 읽기 실패: " + e.getMessage());
                    camDisabled = false;
                }
                result.reply(MapsKt.mapOf(
                        new Pair("available", available),
                        new Pair("deviceOwner", owner),
                        new Pair("lockTask", lockTask),
                        new Pair("released", released),
                        new Pair("cameraDisabled", camDisabled)));
                break;
            }
            case "screenState": {
                boolean interactive;
                int flags;
                try {
                    // A failure to read the power state is logged and reported as not interactive.
                    interactive = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).isInteractive();
                } catch (Exception e) {
                    Log.w("EqDevice", "화면 상태 읽기 실패: " + e.getMessage());
                    interactive = false;
                }
                flags = activity.getWindow().getAttributes().flags;
                // Reflects only this window's FLAG_KEEP_SCREEN_ON, not any system-wide screen
                // timeout.
                boolean keepOn = (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
                result.reply(MapsKt.mapOf(
                        new Pair("interactive", interactive),
                        new Pair("keepOn", keepOn)));
                break;
            }
            case "getBrightness": {
                double brightness;
                int raw;
                // A negative window value means no override is set, so the system setting is used
                // and scaled from 0–255: 128 gives about 0.502. A missing setting gives 1.0.
                float wb = activity.getWindow().getAttributes().screenBrightness;
                if (wb >= 0f) {
                    brightness = wb;
                } else {
                    try {
                        raw = Settings.System.getInt(activity.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS);
                        brightness = raw / 255.0;
                    } catch (Settings.SettingNotFoundException e) {
                        brightness = 1.0;
                    }
                }
                result.reply(brightness);
                break;
            }
            case "setBrightness": {
                double clamped;
                double val;
                Window win;
                WindowManager.LayoutParams attrs;
                float b;
                Number num = (Number) request.arg("value");
                if (num != null) {
                    val = num.doubleValue();
                    // Clamped to 0.05–1.0, so 0 becomes 0.05 and 1.7 becomes 1.0, and this call
                    // can never fully blank the screen. A missing value changes nothing but still
                    // gets a null reply.
                    clamped = val < 0.05 ? 0.05 : val > 1.0 ? 1.0 : val;
                    win = activity.getWindow();
                    attrs = win.getAttributes();
                    b = (float) clamped;
                    attrs.screenBrightness = b;
                    // Editing the returned attributes has no effect until they are set back on the
                    // window.
                    win.setAttributes(attrs);
                }
                result.reply(null);
                break;
            }
            default:
                // Unknown action strings are passed back as unhandled so another handler can take
                // them.
                result.notHandled();
                break;
        }
    }

    /**
     * Stores the flag, then builds a new bars controller on each call, picked by SDK. From R up it
     * is WindowBarsController with 1. From O to Q it is OreoWindowBarsController with 0. Below O
     * it is WindowBarsController with 0. Each wraps the decor view in an OwnerHolder.
     */
    public final void setImmersive(boolean enabled) {
        immersive = enabled;
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        OwnerHolder controller = new OwnerHolder(decorView);
        int sdk = Build.VERSION.SDK_INT;
        SystemBarsController ctrl;
        if (sdk >= Build.VERSION_CODES.R) {
            ctrl = new WindowBarsController(window, controller, 1);
        } else if (sdk >= Build.VERSION_CODES.O) {
            ctrl = new OreoWindowBarsController(window, controller, 0);
        } else {
            ctrl = new WindowBarsController(window, controller, 0);
        }
        if (enabled) {
            // When enabling, hide runs before showBarsBySwipe. When disabling, only show is
            // called.
            ctrl.hide();
            ctrl.showBarsBySwipe();
            return;
        }
        ctrl.show();
    }
}
