/*
 * Shows a confirmation dialog built from string resource ids and calls the listener only when the
 * positive button is pressed.
 */
package com.loopeer.android.apps.bangtuike4android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtils {

    public interface DialogListener {
        void oKBtn();
    }

    /**
     * A cancel label of 0 leaves the dialog with the OK button alone.
     */
    public static void checkConfirmDialog(Context context, int message, int cancel, int ok, final DialogListener listener) {
        // message, cancel and ok are string resource ids, not text.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        listener.oKBtn();
                    }
                });
        if (cancel != 0) {
            // A null listener makes the cancel button just close the dialog.
            builder.setNegativeButton(cancel, null);
        }
        builder.show();
    }
}
