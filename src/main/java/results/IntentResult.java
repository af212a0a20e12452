package results;

import android.content.Intent;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/* An activity result (version, result code, data) as read by TypedParcelCreator type 1. */
public final class IntentResult {
    public static final Parcelable.Creator<IntentResult> CREATOR = new TypedParcelCreator(1);
    public final int id;
    public final int resultCode;
    public final Intent data;

    public IntentResult(int id, int resultCode, Intent data) {
        this.id = id;
        this.resultCode = resultCode;
        this.data = data;
    }
}
