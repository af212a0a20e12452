/*
 * Supplies the dialog for a dialog fragment and forwards cancel events. A dialog set in the dialog
 * field is returned as is; otherwise one AlertDialog is built from the host's context and cached
 * in alertDialog for later calls.
 */
package app.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import v0.p_2;
import v0.u_2;

import java.util.Objects;

public class AlertDialogFragment extends p_2 {

    public DialogInterface.OnCancelListener cancelListener;
    public Dialog dialog;
    public AlertDialog alertDialog;

    /** 대화상자가 주어지지 않았으면 빈 AlertDialog 를 한 번 만들어 쓴다. */
    @Override
    public final Dialog I() {
        Dialog dialog = this.dialog;
        if (dialog == null) {
            c0 = false;
            if (alertDialog == null) {
                u_2 host = this.y;
                h.j_2 hostContext;
                if (host == null) {
                    hostContext = null;
                } else {
                    hostContext = host.k;
                }
                // Throws NullPointerException when y or its k is null, so this branch must only
                // run while the fragment has a host.
                Objects.requireNonNull(hostContext);
                alertDialog = new AlertDialog.Builder(hostContext).create();
            }
            dialog = alertDialog;
        }
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

}
