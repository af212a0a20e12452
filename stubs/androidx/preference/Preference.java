/* Stand-in for androidx.preference.Preference (shrunk member names): f is the preference's context. */
package androidx.preference;

import android.content.Context;

public class Preference {
    public final Context f;

    public Preference(Context f) {
        this.f = f;
    }
}
