/*
 * Wraps a ProgressDialog that spins without a progress value and cannot be cancelled by the user,
 * so only dismiss closes it. show replaces the message on each call, and dismiss does nothing when
 * the dialog is not showing.
 */
package com.torrania.roobarooWalks.utility;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal loading dialog with a message.
 */
public class ProgressBar {

    private final ProgressDialog dialog;

    public ProgressBar(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
    }

    public void show(String message) {
        dialog.setMessage(message);
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
