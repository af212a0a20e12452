package app.log;

import android.util.Log;

/** 실패 로그: tag 경고로 prefix + message. */
public final class ErrorLogger {

    public static void logError(String prefix, String message, String tag) {
        Log.w(tag, prefix + message);
    }
}
