package r;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/** Stand-in for androidx ContextCompat.checkSelfPermission / ActivityCompat.requestPermissions. */
public final class g_2 {

    /** 0 when granted, -1 otherwise. */
    public static int a(Context context, String permission) {
        // Unlike ContextCompat, this has no null check and no pre-33 special case for
        // POST_NOTIFICATIONS.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void i(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
