package compat;

import android.app.AlarmManager;
import android.app.PendingIntent;

/** Stand-in for androidx AlarmManagerCompat: alarms that also fire while the device idles (Doze). */
public final class AlarmCompat {

    public static void setExact(AlarmManager alarms, int type, long triggerAt, PendingIntent operation) {
        alarms.setExactAndAllowWhileIdle(type, triggerAt, operation);
    }

    public static void setInexact(AlarmManager alarms, int type, long triggerAt, PendingIntent operation) {
        alarms.setAndAllowWhileIdle(type, triggerAt, operation);
    }
}
