/*
 * Hands startForeground, with its service type, on to WifiHelperProvider.
 */
package compat;

import android.app.Notification;
import android.app.Service;

/** Stand-in for androidx ServiceCompat.startForeground on API 29-33. */
public final class WifiForgetTask {

    public static void startForeground(Service service, int id, Notification notification, int type) {
        WifiHelperProvider.startForeground(service, id, notification, type);
    }
}
