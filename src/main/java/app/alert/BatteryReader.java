/*
 * Locates the battery's sysfs power-supply directory, reads numeric values from files in it, and
 * normalizes current readings. readBatteryValue resolves the directory through getBatteryDirectory
 * on every call. adjustCurrent keeps a per-battery unit flag in the "eq_battery_units"
 * preferences, and once that flag is set it stays set.
 */
package app.alert;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Objects;

import files.FileUtils;
import kr.seldalia.eqguard.MainActivity;
import text.StreamUtils;

import kotlin.text.StringsKt;

public final class BatteryReader {
    public final MainActivity activity;

    public BatteryReader(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Prefers the fixed "battery" entry; otherwise takes the first entry whose trimmed "type" file
     * equals "Battery". With no match, a null listing, or an exception anywhere in the scan, the
     * fixed path is returned even though it does not exist.
     */
    public static File getBatteryDirectory() {
        File targetFile = new File("/sys/class/power_supply", "battery");
        if (!targetFile.exists()) {
            try {
                File[] listFiles = new File("/sys/class/power_supply").listFiles();
                File res = null;
                if (listFiles != null) {
                    int length = listFiles.length;
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            break;
                        }
                        File file = listFiles[i];
                        if (Objects.equals(StreamUtils.trim(FileUtils.readText(new File(file, "type"))).toString(), "Battery")) {
                            res = file;
                            break;
                        }
                        i++;
                    }
                    if (res != null) {
                        targetFile = res;
                    }
                }
            } catch (Exception unused) {
            }
        }
        return targetFile;
    }

    public static Long readBatteryValue(String path) {
        try {
            // Any read or parse failure gives null; for example file text " -1500\n" yields -1500,
            // while "abc" yields null.
            return StringsKt.toLongOrNull(StreamUtils.trim(FileUtils.readText(new File(getBatteryDirectory(), path))).toString());
        } catch (Exception unused) {
            return null;
        }
    }

    public final int adjustCurrent(long rawCurrent, String batteryName, String currentStatus) {
        SharedPreferences preferences = this.activity.getSharedPreferences("eq_battery_units", Context.MODE_PRIVATE);
        String key = "current_micro_".concat(batteryName);
        boolean isMicro = preferences.getBoolean(key, false);
        // A reading this large can only be in microamperes; remember that per battery.
        if (!isMicro && Math.abs(rawCurrent) >= 10000) {
            isMicro = true;
            preferences.edit().putBoolean(key, true).apply();
        }
        // Example: flag unset, rawCurrent 1250000, so the flag is saved and 1250000 / 1000 = 1250;
        // with status "discharging" the result is -1250.
        if (isMicro) {
            rawCurrent /= 1000;
        }
        // Only the exact lowercase "discharging" flips a positive value; a reading that is already
        // negative keeps its sign.
        boolean isDischarging = currentStatus.equals("discharging");
        long currentCur = rawCurrent;
        if (isDischarging && rawCurrent > 0) {
            currentCur = -rawCurrent;
        }
        return (int) currentCur;
    }
}
