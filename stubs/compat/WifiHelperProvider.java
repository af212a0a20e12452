package compat;

import android.app.Notification;
import android.app.Service;

/** Stand-in for androidx ServiceCompat.startForeground on API 34+ (with a service type). */
public final class WifiHelperProvider {

    public static void startForeground(Service service, int id, Notification notification, int type) {
        service.startForeground(id, notification, type);
    }
}
