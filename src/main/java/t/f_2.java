package t;

import android.util.Log;

public final class f_2 {

    /** Hash step of a data class: (acc + hash of value) * mult. */
    public static int c(double value, int acc, int mult) {
        return (acc + Double.hashCode(value)) * mult;
    }

    /** 실패 로그: tag 경고로 prefix + message. */
    public static void e(String prefix, String message, String tag) {
        Log.w(tag, prefix + message);
    }
}
