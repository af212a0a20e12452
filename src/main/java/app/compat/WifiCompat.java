package app.compat;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.net.wifi.WifiConfiguration;

/** Android 11(API 30) 이상에서만 부르는 호출. */
public final class WifiCompat {
    private WifiCompat() {
    }

    public static void applyWpa3(WifiConfiguration configuration) {
        configuration.setSecurityParams(WifiConfiguration.SECURITY_TYPE_SAE);
    }

    /** Wi-Fi 검색에 필요한 위치 기능을 켠다(Device Owner). */
    public static void enableLocation(DevicePolicyManager dpm, ComponentName admin) {
        dpm.setLocationEnabled(admin, true);
    }
}
