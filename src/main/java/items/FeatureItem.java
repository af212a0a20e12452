package items;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import java.util.ArrayList;

/* A saved back stack: the keys of its items and its entries. */
public final class FeatureItem {
    public static final Parcelable.Creator<FeatureItem> CREATOR = new TypedParcelCreator(8);
    public final ArrayList<String> keys;
    public final ArrayList<FeatureEntry> entries;

    public FeatureItem(Parcel p) {
        this.keys = p.createStringArrayList();
        this.entries = p.createTypedArrayList(FeatureEntry.CREATOR);
    }
}
