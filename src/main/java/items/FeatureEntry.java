/*
 * Rebuilds one back-stack entry from a parcel, field by field.
 */
package items;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/* A saved back-stack entry: its name and index. */
public final class FeatureEntry {
    public static final Parcelable.Creator<FeatureEntry> CREATOR = new TypedParcelCreator(7);
    public final String name;
    public final int index;

    public FeatureEntry(Parcel p) {
        // Reads the name before the index; the writer must use the same order or both fields come
        // out wrong.
        this.name = p.readString();
        this.index = p.readInt();
    }
}
