/* Stand-in for Google Play services' ObjectWrapper (shrunk names): a Binder carrying the object e. */
package j2;

import android.os.Binder;

public final class a_2 extends Binder {
    public final Object e;

    public a_2(Object e) {
        this.e = e;
    }
}
