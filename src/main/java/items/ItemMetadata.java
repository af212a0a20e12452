package items;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/* Saved state of one item: its class name and key. */
public final class ItemMetadata {
    public static final Parcelable.Creator<ItemMetadata> CREATOR = new TypedParcelCreator(11);
    public final String className;
    public final String key;

    public ItemMetadata(Parcel p) {
        this.className = p.readString();
        this.key = p.readString();
    }
}
