package logging;

import android.util.Log;

/** 실패 로그: tag 경고로 prefix + message. */
public final class ErrorLogger {

    public static void error(String prefix, String message, String tag) {
        Log.w(tag, prefix + message);
    }

    public static void warn(String prefix, String message, String tag) {
        Log.w(tag, prefix + message);
    }
}
