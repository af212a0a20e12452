/* Stand-in for androidx appcompat SearchView: its query field, with k = keyboard request pending. */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.AutoCompleteTextView;

public class SearchView {
    public static class SearchAutoComplete extends AutoCompleteTextView {
        public boolean k;

        public SearchAutoComplete(Context context) {
            super(context);
        }
    }
}
