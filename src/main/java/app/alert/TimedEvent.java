package app.alert;

import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/* A tagged event code with its time (-1 when unknown), as read by TypedParcelCreator type 14. */
public final class TimedEvent {
    public static final Parcelable.Creator<TimedEvent> CREATOR = new TypedParcelCreator(14);
    public final long time;
    public final String tag;
    public final int code;

    public TimedEvent(long time, String tag, int code) {
        this.time = time;
        this.tag = tag;
        this.code = code;
    }
}
