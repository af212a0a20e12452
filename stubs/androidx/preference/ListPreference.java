/* Stand-in for androidx.preference.ListPreference (shrunk member names). */
package androidx.preference;

import android.content.Context;

public class ListPreference extends Preference {
    public ListPreference(Context f) {
        super(f);
    }
}
