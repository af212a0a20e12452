package items;

import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import java.util.ArrayList;

/* Saved state of a set of items, as read by TypedParcelCreator type 10. */
public final class ItemCollection {
    public static final Parcelable.Creator<ItemCollection> CREATOR = new TypedParcelCreator(10);
    public ArrayList<String> primaryKeys;
    public ArrayList<String> secondaryKeys;
    public FeatureEntry[] entries;
    public int index;
    public String currentKey;
    public ArrayList<String> resultKeys;
    public ArrayList<FeatureItem> items;
    public ArrayList<ItemSummary> summaries;
}
