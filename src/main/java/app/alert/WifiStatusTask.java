/*
 * Answers Wi-Fi and device queries for a kiosk bridge, chosen by kind. Kind 0 builds a five-key
 * status map (enabled, connected, ssid, level, ip). Kinds 1 and 2 create a new WifiController or
 * BatteryReader from the bridge. Any other kind turns Wi-Fi on if it can, runs a scan and returns
 * a result from WifiController.buildResult. The status and scan kinds both call
 * grantLocationPermissions on the bridge's WifiController first, and turn a SecurityException into
 * a fallback result instead of throwing.
 */
package app.alert;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import collections.MapUtils;

import compat.PermissionCompat;

import core.Pair;

import kotlin.jvm.functions.Function0;

import kotlin.ranges.RangesKt;

public final class WifiStatusTask implements Function0 {

    /**
     * 0 reports status, 1 creates a WifiController, 2 creates a BatteryReader, and any other value
     * scans.
     */
    public final int kind;
    
    public final KioskBridge source;
    
    public WifiStatusTask(KioskBridge source, int kind) {
    	this.kind = kind;
    	this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
        case 0: {
            WifiController controller = this.source.getWifiHelper();
            WifiManager wifiManager = controller.wifiManager;
            try {
                controller.grantLocationPermissions();
                ConnectivityManager manager = (ConnectivityManager) controller.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] allNetworks = manager.getAllNetworks();

                // First network that uses the Wi-Fi transport.
                Network network = null;
                for (Network candidate : allNetworks) {
                    NetworkCapabilities capabilities = manager.getNetworkCapabilities(candidate);
                    // A null capabilities value skips the network.
                    if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        network = candidate;
                        break;
                    }
                }

                // "connected" comes only from ConnectivityManager's network list, not from
                // WifiManager's connection info.
                boolean wifiConnected = network != null;

                // IPv4 address of that network.
                String ip = null;
                if (network != null) {
                    LinkProperties linkProperties = manager.getLinkProperties(network);
                    if (linkProperties != null) {
                        List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
                        if (linkAddresses != null) {
                            LinkAddress ipv4 = null;
                            // Only the first IPv4 link address is reported; a network with only
                            // IPv6 addresses leaves ip null.
                            for (LinkAddress candidate : linkAddresses) {
                                if (candidate.getAddress() instanceof Inet4Address) {
                                    ipv4 = candidate;
                                    break;
                                }
                            }

                            InetAddress address;
                            if (ipv4 != null && (address = ipv4.getAddress()) != null) {
                                ip = address.getHostAddress();
                            }
                        }
                    }
                }

                // The RSSI is read even when no Wi-Fi network was found, but it only affects level
                // when wifiConnected is true.
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                Integer rssi;
                if (connectionInfo != null) {
                    rssi = connectionInfo.getRssi();
                } else {
                    rssi = null;
                }

                Boolean enabled = wifiManager.isWifiEnabled();

                // The SSID is looked up only when a Wi-Fi network was found, so a disconnected
                // device reports null.
                String ssid;
                if (wifiConnected) {
                    ssid = controller.getCurrentSsid();
                } else {
                    ssid = null;
                }

                // Signal bars from 0 to 4.
                int level = wifiConnected && rssi != null
                        ? RangesKt.coerceAtMost(WifiManager.calculateSignalLevel(rssi.intValue(), 5), 4) : 0;

                // A disconnected device, or missing connection info, gives level 0 whatever the
                // RSSI.
                Pair[] pairs = new Pair[5];
                pairs[0] = new Pair("enabled", enabled);
                pairs[1] = new Pair("connected", wifiConnected);
                pairs[2] = new Pair("ssid", ssid);
                pairs[3] = new Pair("level", level);
                pairs[4] = new Pair("ip", ip);
                return MapUtils.mapOf(pairs);
            } catch (SecurityException e) {
            }

            // Reached only after a SecurityException; other exceptions from the status calls are
            // not caught and reach the caller.
            Pair[] pairs = new Pair[5];
            Boolean no = Boolean.FALSE;
            pairs[0] = new Pair("enabled", no);
            pairs[1] = new Pair("connected", no);
            pairs[2] = new Pair("ssid", null);
            pairs[3] = new Pair("level", 0);
            pairs[4] = new Pair("ip", null);
            return MapUtils.mapOf(pairs);
        }
        case 1: {
            KioskBridge bridge = this.source;
            // A fresh controller is built on each call from the bridge's activity and admin
            // component; nothing here stores it.
            return new WifiController(bridge.activity, bridge.adminComponent);
        }
        case 2:
            return new BatteryReader(this.source.activity);
        default: {
            WifiController controller = this.source.getWifiHelper();
            // Granting runs before the permission check below, so that check sees any permission
            // granted here.
            controller.grantLocationPermissions();
            WifiManager wifiManager = controller.wifiManager;
            Context context = controller.activity;

            Map result;
            // Without fine location the result is "no_location_permission" and no scan is started.
            if (PermissionCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                boolean wifiEnabled;
                if (wifiManager.isWifiEnabled()) {
                    wifiEnabled = true;
                } else if (controller.devicePolicyManager.isDeviceOwnerApp(context.getPackageName())) {
                    // A device owner may switch Wi-Fi on itself.
                    try {
                        // A refused request or a thrown exception both leave wifiEnabled false.
                        wifiEnabled = wifiManager.setWifiEnabled(true);
                    } catch (Exception e) {
                        wifiEnabled = false;
                    }
                } else {
                    wifiEnabled = false;
                }

                if (!wifiEnabled) {
                    // Even with the radio off, the result carries the networks from
                    // getNetworksWithStatus, so callers still get a list.
                    result = WifiController.buildResult(false, "wifi_disabled", controller.getNetworksWithStatus());
                } else {
                    try {
                        // scanWifi runs before getScanResults, and the raw results are turned into
                        // the network list by toNetworkList.
                        controller.scanWifi();
                        List<ScanResult> raw = wifiManager.getScanResults();
                        ArrayList networks = controller.toNetworkList(raw);
                        // An empty scan falls back to getNetworksWithStatus and leaves
                        // cachedNetworks unchanged; only a non-empty scan replaces the cache.
                        if (networks.isEmpty()) {
                            result = WifiController.buildResult(true, (String) null, controller.getNetworksWithStatus());
                        } else {
                            // The scan found networks: update the cache.
                            controller.cachedNetworks = networks;
                            result = WifiController.buildResult(true, (String) null, networks);
                        }
                    } catch (SecurityException e) {
                        // A SecurityException during the scan is logged and reported as
                        // "no_location_permission" with ok false.
                        Log.w("EqWifi", "Wi-Fi 검색 실패: " + e.getMessage());
                        result = WifiController.buildResult(false, "no_location_permission", controller.getNetworksWithStatus());
                    }
                }
            } else {
                result = WifiController.buildResult(false, "no_location_permission", controller.getNetworksWithStatus());
            }

            return result;
        }
        }
    }
}
