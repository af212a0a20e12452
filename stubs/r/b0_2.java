package r;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** Stand-in for androidx NotificationManagerCompat (shrunk names): b is the platform manager. */
public final class b0_2 {
    public final NotificationManager b;

    public b0_2(Context context) {
        b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** notify without a tag. */
    public final void a(int id, Notification notification) {
        b.notify(null, id, notification);
    }
}
