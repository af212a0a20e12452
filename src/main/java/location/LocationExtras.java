/*
 * Value holding a uid and package name, written to and read back from a parcel by its creator.
 */
package location;

import android.os.Parcel;
import android.os.Parcelable;

/* The identity (uid, package) a location request is made for. */
public final class LocationExtras {
    public static final Parcelable.Creator<LocationExtras> CREATOR = new Parcelable.Creator<LocationExtras>() {
        @Override
        public LocationExtras createFromParcel(Parcel p) {
            // Reads the uid before the package name, the order the writer must use; a null string
            // written in comes back null.
            return new LocationExtras(p.readInt(), p.readString());
        }

        @Override
        public LocationExtras[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new LocationExtras[size];
        }
    };
    public final int uid;
    public final String packageName;

    public LocationExtras(int uid, String packageName) {
        this.uid = uid;
        this.packageName = packageName;
    }
}
