/* Stand-in for androidx.preference.EditTextPreference (shrunk member names). */
package androidx.preference;

import android.content.Context;

public class EditTextPreference extends Preference {
    private String text;

    public EditTextPreference(Context f) {
        super(f);
    }

    public String getText() {
        return text;
    }

    /**
     * Only stores the text; the library's setText also persists and notifies.
     */
    public void setText(String text) {
        this.text = text;
    }
}
