/* Stand-in for androidx.preference.ListPreference (shrunk member names): the entry shown is the one whose value is set. */
package androidx.preference;

import android.content.Context;
import android.text.TextUtils;

public class ListPreference extends Preference {
    private CharSequence[] entries = new CharSequence[0];
    private CharSequence[] entryValues = new CharSequence[0];
    private String value;

    public ListPreference(Context f) {
        super(f);
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    /**
     * Only stores the value; the library's setValue also persists it and notifies listeners.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public CharSequence getEntry() {
        for (int i = 0; i < entryValues.length; i++) {
            if (TextUtils.equals(entryValues[i], value)) return entries[i];
        }
        return null;
    }
}
