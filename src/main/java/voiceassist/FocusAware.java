/*
 * Declares one boolean query about a view, answered by implementers.
 */
package voiceassist;

import android.view.View;

public interface FocusAware {
    boolean isFocused(View view);
}
