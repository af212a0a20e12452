/*
 * Stand-in for Google Play services' binder stub base (shrunk names): a Binder that is its own
 * interface under the given descriptor; each transaction goes to g(code, data, reply) first.
 */
package k2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class b_2 extends Binder implements IInterface {

    public b_2(String descriptor, int unused) {
        attachInterface(this, descriptor);
    }

    public abstract boolean g(int code, Parcel data, Parcel reply) throws RemoteException;

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return g(code, data, reply) || super.onTransact(code, data, reply, flags);
    }
}
