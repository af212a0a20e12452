/* Stand-in for androidx DialogFragment's dismiss hand-off: its dialog and the listener told of the dismissal. */
package fragment;

import android.app.Dialog;
import android.content.DialogInterface;

public class DialogHost {
    public final Dialog dialog;
    public final DialogInterface.OnDismissListener dismissListener;

    public DialogHost(Dialog dialog, DialogInterface.OnDismissListener dismissListener) {
        this.dialog = dialog;
        this.dismissListener = dismissListener;
    }
}
