package r;

import android.app.NotificationManager;

/** Stand-in for androidx NotificationManagerCompat's areNotificationsEnabled (API 24+). */
public final class w_2 {

    public static boolean a(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
