package app.alert;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Adapts a (Boolean, String) result to the Wi-Fi search callback. p1 must be a non-null Boolean,
 * or unboxing throws.
 */
public final class AlertCallback implements Function2 {

    public final install.Installer handlerHolder;
    public final AtomicBoolean flag;
    public final WifiSearchTask callback;

    public AlertCallback(install.Installer handlerHolder, AtomicBoolean flag, WifiSearchTask callback) {
        this.handlerHolder = handlerHolder;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        boolean success = (Boolean) p1;
        String reason = (String) p2;
        // The result is delivered on the holder's handler thread
        ((Handler) handlerHolder.h).post(new WebViewHistoryTask(flag, callback, success, reason));
        return Unit.INSTANCE;
    }
}
