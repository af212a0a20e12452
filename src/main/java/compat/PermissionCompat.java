/*
 * Version-aware wrappers for registering a broadcast receiver, requesting runtime permissions and
 * checking one permission for the current process.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Process;

public final class PermissionCompat {
    private PermissionCompat() {
    }

    /** Android 13 부터는 앱 안 전용(RECEIVER_NOT_EXPORTED)으로 등록한다. 시스템 방송은 그대로 온다. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, Handler handler) {
        if (Build.VERSION.SDK_INT >= 33) {
            // The null permission lets any sender reach the receiver; the handler picks the thread
            // onReceive runs on, the main thread when null.
            context.registerReceiver(receiver, filter, null, handler, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, null, handler);
        }
    }

    /** 결과는 액티비티의 onRequestPermissionsResult 로 온다. */
    public static void request(android.app.Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /** 0(PERMISSION_GRANTED) 또는 -1. */
    public static int checkSelfPermission(Context context, String permission) {
        // Checks against this process's own pid and uid, so it answers for the app itself, not for
        // a calling app.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
