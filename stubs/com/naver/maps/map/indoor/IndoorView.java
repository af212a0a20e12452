/* Stand-in for the Naver Maps SDK's IndoorView: an indoor zone and the level shown in it. */
package com.naver.maps.map.indoor;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

public final class IndoorView {
    // Any type outside 0–14 reads an IndoorView.
    public static final Parcelable.Creator<IndoorView> CREATOR = new TypedParcelCreator(-1);
    public final String zoneId;
    public final int levelIndex;

    public IndoorView(Parcel p) {
        this.zoneId = p.readString();
        this.levelIndex = p.readInt();
    }
}
