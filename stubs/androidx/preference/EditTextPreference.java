/* Stand-in for androidx.preference.EditTextPreference (shrunk member names). */
package androidx.preference;

import android.content.Context;

public class EditTextPreference extends Preference {
    public EditTextPreference(Context f) {
        super(f);
    }
}
