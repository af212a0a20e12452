/*
 * Carries an id, a status code, an optional pending intent and an optional title, all fixed at
 * construction.
 */
package app.alert;

import android.app.PendingIntent;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/* A connection result: status code (4 = sign-in required) with an optional resolution intent and message. */
public final class NotificationAction {
    /**
     * Parcels become instances through TypedParcelCreator, selected by type 13.
     */
    public static final Parcelable.Creator<NotificationAction> CREATOR = new TypedParcelCreator(13);
    public final int id;
    public final int code;
    public final PendingIntent pendingIntent;
    public final String title;

    public NotificationAction(int id, int code, PendingIntent pendingIntent, String title) {
        this.id = id;
        this.code = code;
        this.pendingIntent = pendingIntent;
        this.title = title;
    }

    /**
     * Shorthand with id 1 and no intent or title, e.g. code 4 gives id 1, code 4.
     */
    public NotificationAction(int code) {
        this(1, code, null, null);
    }
}
