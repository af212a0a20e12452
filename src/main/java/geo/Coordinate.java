package geo;

import android.os.Parcelable;

import app.parcel.TypedParcelCreator;

/**
 * An immutable latitude and longitude pair, rebuilt from a parcel by the shared creator of type 6.
 */
public final class Coordinate {
    public static final Parcelable.Creator<Coordinate> CREATOR = new TypedParcelCreator(6);
    public final double latitude;
    public final double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
