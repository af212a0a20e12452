package compat;

import android.os.Parcel;
import android.os.Parcelable;

/* Account settings of a sign-in answer: whether the chosen account is kept as default. */
public final class ClientSettings {
    public static final Parcelable.Creator<ClientSettings> CREATOR = new Parcelable.Creator<ClientSettings>() {
        @Override
        public ClientSettings createFromParcel(Parcel p) {
            return new ClientSettings(p.readInt() != 0);
        }

        @Override
        public ClientSettings[] newArray(int size) {
            return new ClientSettings[size];
        }
    };
    public final boolean saveDefaultAccount;

    public ClientSettings(boolean saveDefaultAccount) {
        this.saveDefaultAccount = saveDefaultAccount;
    }
}
