package items;

import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/* A launched request: the key of who launched it and its request code. */
public final class ItemSummary {
    public static final Parcelable.Creator<ItemSummary> CREATOR = new TypedParcelCreator(9);
    public String key;
    public int code;
}
