package results;

import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

import java.util.ArrayList;

/* Tags answered for a request tag, as read by TypedParcelCreator type 2. */
public final class TagResult {
    public static final Parcelable.Creator<TagResult> CREATOR = new TypedParcelCreator(2);
    public final ArrayList<String> tags;
    public final String requestTag;

    public TagResult(ArrayList<String> tags, String requestTag) {
        this.tags = tags;
        this.requestTag = requestTag;
    }
}
