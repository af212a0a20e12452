/* Stand-in for the Naver Maps SDK's LatLngBounds: south-west and north-east corners. */
package com.naver.maps.geometry;

import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

public final class LatLngBounds {
    public static final Parcelable.Creator<LatLngBounds> CREATOR = new TypedParcelCreator(5);
    public final LatLng southWest;
    public final LatLng northEast;

    public LatLngBounds(LatLng southWest, LatLng northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }
}
