/*
 * Holds at most one static, non-cancelable waiting dialog; showDialog first dismisses any dialog
 * that is still showing.
 */
package material.com.floating_window.util;

import android.app.Dialog;
import android.content.Context;

import material.com.floating_window.R;

public class WaitingDialog {
    private static Dialog dialog;

    public static void showDialog(Context context) {
        dismissDialog();
        try {
            dialog = new Dialog(context, R.style.WaitingDialogTheme);
            dialog.setContentView(R.layout.dialog_waiting);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                // The reference is cleared only when the dialog was showing; a dialog that is not
                // showing stays referenced until the next showDialog replaces it.
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
