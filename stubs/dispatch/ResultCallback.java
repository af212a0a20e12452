/*
 * Stand-in for a Flutter plugin's main-thread MethodChannel.Result wrapper: error() is handed to the
 * wrapped result (delegate) on the main thread through app.alert.DispatchTask kind 3.
 */
package dispatch;

import android.os.Handler;
import android.os.Looper;

public class ResultCallback {
    public final Object delegate;

    public ResultCallback(Object delegate) {
        this.delegate = delegate;
    }

    public void error(String code, String message, Object details) {
        new Handler(Looper.getMainLooper()).post(new app.alert.DispatchTask(this, code, message, details, 3));
    }
}
