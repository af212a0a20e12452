/*
 * Stand-in for androidx DialogFragment (shrunk names): y is the fragment's host, c0 whether the
 * fragment shows its dialog, I() makes the dialog, and cancelling the dialog reaches onCancel.
 */
package v0;

import android.app.Dialog;
import android.content.DialogInterface;

public abstract class p_2 implements DialogInterface.OnCancelListener {
    public boolean c0 = true;
    public u_2 y;

    public abstract Dialog I();
}
