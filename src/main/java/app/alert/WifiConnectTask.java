/*
 * Connects the device to a Wi-Fi network by SSID for a kiosk bridge and returns a two-key map:
 * "ok" as a Boolean, and "message" as null on success or a short reason code otherwise. The checks
 * run in order: a non-empty SSID, device-owner status, and Wi-Fi switched on. Then saved profiles
 * for the SSID are tried before a new profile is added. A profile added only for a failed attempt
 * is removed again, and any exception from the profile work is logged and reported as "error".
 */
package app.alert;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import collections.MapUtils;

import core.Pair;

import kotlin.jvm.functions.Function0;

public final class WifiConnectTask implements Function0 {
    public final KioskBridge provider;
    public final String ssid;
    public final String password;
    /**
     * Compared with "open" whenever no profile for the SSID is saved, and passed to
     * WifiController.buildConfiguration when a profile is added.
     */
    public final String security;
    
    public WifiConnectTask(KioskBridge provider, String ssid, String password, String security) {
        this.provider = provider;
        this.ssid = ssid;
        this.password = password;
        this.security = security;
    }

    @Override
    public final Object invoke() {
        WifiController controller = provider.getWifiHelper();
        WifiManager wifiManager = controller.wifiManager;
        Context context = controller.activity;
        DevicePolicyManager policyManager = controller.devicePolicyManager;
        String ssid = this.ssid;
        // An empty SSID is rejected before any system call, so neither the permissions nor the
        // radio state change.
        if (ssid.length() == 0) {
            Pair[] pairs = new Pair[2];
            pairs[0] = new Pair("ok", Boolean.FALSE);
            pairs[1] = new Pair("message", "invalid_ssid");
            return MapUtils.mapOf(pairs);
        }
        // Every later step runs with device-owner rights, so an app that is not the device owner
        // stops here with "not_device_owner".
        if (!policyManager.isDeviceOwnerApp(context.getPackageName())) {
            Pair[] pairs = new Pair[2];
            pairs[0] = new Pair("ok", Boolean.FALSE);
            pairs[1] = new Pair("message", "not_device_owner");
            return MapUtils.mapOf(pairs);
        }

        controller.grantLocationPermissions();
        boolean wifiEnabled;
        if (wifiManager.isWifiEnabled()) {
            wifiEnabled = true;
        } else if (policyManager.isDeviceOwnerApp(context.getPackageName())) {
            // A device owner may switch Wi-Fi on itself.
            try {
                // setWifiEnabled returns false when the request is refused, and a thrown exception
                // is treated the same way; both lead to "wifi_disabled".
                wifiEnabled = wifiManager.setWifiEnabled(true);
            } catch (Exception e) {
                wifiEnabled = false;
            }
        } else {
            wifiEnabled = false;
        }

        Map result;
        if (!wifiEnabled) {
            Pair[] pairs = new Pair[2];
            pairs[0] = new Pair("ok", Boolean.FALSE);
            pairs[1] = new Pair("message", "wifi_disabled");
            result = MapUtils.mapOf(pairs);
        } else {
            Exception error;
            // Every success or handled failure returns from inside this labeled block, and both
            // catch clauses set error. So the code after the block runs only for an exception.
            attempt: {
                List saved;
                boolean empty;
                try {
                    // If reading the saved profiles fails, control leaves through the labeled
                    // block and ends as "error" without touching any profile.
                    saved = controller.getConfiguredNetworksFor(ssid);
                    empty = saved.isEmpty();
                } catch (Exception e) {
                    error = e;
                    break attempt;
                }

                String password = this.password;
                String security = this.security;
                try {
                    // Use the existing profile or add a temporary one.
                    if (!empty) {
                        // Only the first saved profile for the SSID is tried; if connectTo reports
                        // success, no new profile is added.
                        if (controller.connectTo(((WifiConfiguration) CollectionsKt.first(saved)).networkId, ssid)) {
                            Pair[] pairs = new Pair[2];
                            pairs[0] = new Pair("ok", Boolean.TRUE);
                            pairs[1] = new Pair("message", null);
                            return MapUtils.mapOf(pairs);
                        }
                        // With no password there is no new profile to add, so the radio is told to
                        // reconnect and "timeout" is returned.
                        if (password == null || password.length() == 0) {
                            wifiManager.reconnect();
                            Pair[] pairs = new Pair[2];
                            pairs[0] = new Pair("ok", Boolean.FALSE);
                            pairs[1] = new Pair("message", "timeout");
                            return MapUtils.mapOf(pairs);
                        }
                    } else if (!security.equals("open") && (password == null || password.length() == 0)) {
                        // Reached only when no profile is saved, security is not "open", and the
                        // password is null or empty. A null security here throws inside the try
                        // and ends as "error".
                        Pair[] pairs = new Pair[2];
                        pairs[0] = new Pair("ok", Boolean.FALSE);
                        pairs[1] = new Pair("message", "password_required");
                        return MapUtils.mapOf(pairs);
                    }

                    // Reached either with no saved profile, or after the saved profile failed to
                    // connect while a password was supplied. The collected IDs let the ID from
                    // addNetwork be checked against the saved ones.
                    ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(saved, 10));
                    Iterator iterator = saved.iterator();
                    while (iterator.hasNext()) {
                        ids.add(Integer.valueOf(((WifiConfiguration) iterator.next()).networkId));
                    }
                    Set savedIds = CollectionsKt.toSet(ids);

                    // addNetwork returns -1 when the platform refuses the configuration.
                    int networkId = wifiManager.addNetwork(WifiController.buildConfiguration(ssid, password, security));
                    if (networkId == -1) {
                        Pair[] pairs = new Pair[2];
                        pairs[0] = new Pair("ok", Boolean.FALSE);
                        pairs[1] = new Pair("message", "add_failed");
                        return MapUtils.mapOf(pairs);
                    }

                    // wasKnown marks an ID that already belonged to a saved profile, which is kept
                    // on failure; isNew is true only when no profile for the SSID existed.
                    // Example: with saved IDs {3} and addNetwork returning 7, wasKnown and isNew
                    // are both false, so on failure profile 7 is removed and the saved-SSID flag
                    // is left alone.
                    boolean wasKnown = savedIds.contains(networkId);
                    boolean isNew = savedIds.isEmpty();
                    if (isNew) {
                        controller.setSavedSsid(ssid, true);
                    }

                    if (controller.connectTo(networkId, ssid)) {
                        Pair[] pairs = new Pair[2];
                        pairs[0] = new Pair("ok", Boolean.TRUE);
                        pairs[1] = new Pair("message", null);
                        return MapUtils.mapOf(pairs);
                    }

                    // Undo a profile that was added only for this attempt.
                    if (!wasKnown) {
                        wifiManager.removeNetwork(networkId);
                        if (isNew) {
                            controller.setSavedSsid(ssid, false);
                        }
                    }

                    // As on the saved-profile path, the radio is asked to reconnect before
                    // "timeout" is reported.
                    wifiManager.reconnect();
                    Pair[] pairs = new Pair[2];
                    pairs[0] = new Pair("ok", Boolean.FALSE);
                    pairs[1] = new Pair("message", "timeout");
                    return MapUtils.mapOf(pairs);
                } catch (Exception e) {
                    error = e;
                }
            }

            // The log names the SSID and the exception class, while the caller only sees "error".
            Log.w("EqWifi", "Wi-Fi 연결 실패(" + ssid + "): " + error.getClass().getSimpleName());
            Pair[] pairs = new Pair[2];
            pairs[0] = new Pair("ok", Boolean.FALSE);
            pairs[1] = new Pair("message", "error");
            result = MapUtils.mapOf(pairs);
        }

        return result;
    }
}
