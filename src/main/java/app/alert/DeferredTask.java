package app.alert;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.util.Log;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;

import kotlin.jvm.functions.Function0;

/**
 * One deferred action per kind. Owner and argument must match the casts in that kind's branch, or
 * invoke() throws ClassCastException.
 */
public final class DeferredTask implements Function0 {

    public final int kind;
    public final Object owner;
    public final Serializable argument;

    public DeferredTask(Object owner, Serializable argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                KioskBridge bridge = (KioskBridge) owner;
                String ssid = (String) argument;
                WifiController wifi = bridge.getWifiHelper();
                DevicePolicyManager policyManager = wifi.devicePolicyManager;
                Context context = wifi.activity;
                boolean deviceOwnerApp = policyManager.isDeviceOwnerApp(context.getPackageName());
                boolean removed = false;
                // Without device-owner status nothing is touched and false is returned.
                if (deviceOwnerApp) {
                    SharedPreferences prefs = context.getSharedPreferences("eq_wifi", Context.MODE_PRIVATE);
                    Set empty = kotlin.collections.SetsKt.emptySet();
                    Set<String> addedSsids = prefs.getStringSet("added_ssids", empty);
                    // Only networks this app added itself are removed
                    if ((addedSsids != null ? addedSsids : empty).contains(ssid)) {
                        try {
                            Iterator iterator = wifi.getConfiguredNetworksFor(ssid).iterator();
                            boolean anyRemoved = false;
                            while (iterator.hasNext()) {
                                WifiConfiguration configuration = (WifiConfiguration) iterator.next();
                                if (wifi.wifiManager.removeNetwork(configuration.networkId)) {
                                    anyRemoved = true;
                                }
                            }
                            // Runs even when no configuration matched or every removeNetwork call
                            // returned false. The result still reports whether any removal
                            // succeeded.
                            wifi.setSavedSsid(ssid, false);
                            removed = anyRemoved;
                        } catch (Exception e) {
                            Log.w("EqWifi", "Wi-Fi 삭제 실패(" + ssid + "): " + e.getClass().getSimpleName());
                        }
                    }
                }
                return removed;
            }
            case 1: {
                VoiceRecognitionController controller = (VoiceRecognitionController) owner;
                kotlin.Pair result = (kotlin.Pair) argument;
                // The session is cleared before the result callback runs, so the callback sees no
                // current session.
                controller.currentSession = null;
                controller.hotwordWriter.invoke(result.getFirst(), result.getSecond());
                return kotlin.Unit.INSTANCE;
            }
            default: {
                kotlin.text.Regex regex = (kotlin.text.Regex) owner;
                String input = (String) argument;
                // The search starts at index 0. Null means the pattern matched nowhere in the
                // input.
                return regex.find(input, 0);
            }
        }
    }
}
