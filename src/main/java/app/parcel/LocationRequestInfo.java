/*
 * Holds the values of a one-off location request in final fields set once by the constructor, with
 * reading from a parcel left to a shared creator.
 */
package app.parcel;

import android.os.Parcelable;
import android.os.WorkSource;

import location.LocationExtras;

/* A one-off location request as read by TypedParcelCreator type 0. */
public final class LocationRequestInfo {
    /**
     * Reading from a parcel goes through TypedParcelCreator, selected by type 0.
     */
    public static final Parcelable.Creator<LocationRequestInfo> CREATOR = new TypedParcelCreator(0);
    public final long maxAgeMs;
    public final int mode;
    public final int priority;
    public final long durationMs;
    public final boolean bypass;
    public final int behavior;
    public final WorkSource workSource;
    public final LocationExtras extras;

    /**
     * Arguments are stored as given, in field order; nothing is checked, and the work source and
     * extras are kept by reference.
     */
    public LocationRequestInfo(long maxAgeMs, int mode, int priority, long durationMs, boolean bypass, int behavior, WorkSource workSource, LocationExtras extras) {
        this.maxAgeMs = maxAgeMs;
        this.mode = mode;
        this.priority = priority;
        this.durationMs = durationMs;
        this.bypass = bypass;
        this.behavior = behavior;
        this.workSource = workSource;
        this.extras = extras;
    }
}
