/* Stand-in for androidx.core's ViewCompat.setOnApplyWindowInsetsListener. */
package app.view;

import android.view.View;

public final class WindowInsetsSupport {
    private WindowInsetsSupport() {
    }

    /**
     * Takes the platform listener, not androidx's compat listener type.
     */
    public static void setOnApplyWindowInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
