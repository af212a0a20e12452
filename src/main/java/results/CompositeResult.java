/*
 * Immutable holder for the three values of a sign-in answer. Its CREATOR is the shared
 * TypedParcelCreator selected by type 3, so reading from a parcel is handled there rather than in
 * this class.
 */
package results;

import android.os.Parcelable;

import app.alert.NotificationAction;
import app.parcel.TypedParcelCreator;

import compat.ClientSettings;

/* A sign-in answer (version, connection result, settings) as read by TypedParcelCreator type 3. */
public final class CompositeResult {
    public static final Parcelable.Creator<CompositeResult> CREATOR = new TypedParcelCreator(3);
    public final int id;
    public final NotificationAction action;
    public final ClientSettings settings;

    public CompositeResult(int id, NotificationAction action, ClientSettings settings) {
        this.id = id;
        this.action = action;
        this.settings = settings;
    }
}
