/* Stand-in for the Naver Maps SDK's LatLng: a latitude/longitude pair, parcelable. */
package com.naver.maps.geometry;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

public final class LatLng implements Parcelable {
    public static final Parcelable.Creator<LatLng> CREATOR = new TypedParcelCreator(4);
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng && ((LatLng) o).latitude == this.latitude && ((LatLng) o).longitude == this.longitude;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(this.latitude) * 31 + Double.hashCode(this.longitude);
    }

    @Override
    public String toString() {
        return "LatLng{latitude=" + this.latitude + ", longitude=" + this.longitude + "}";
    }
}
