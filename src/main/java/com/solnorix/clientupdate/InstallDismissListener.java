/*
 * Finishes DialogActivity whenever the install prompt is dismissed, so the activity does not stay
 * open without a dialog.
 */
package com.solnorix.clientupdate;

import android.content.DialogInterface;

class InstallDismissListener implements DialogInterface.OnDismissListener {
    final DialogActivity activity;

    InstallDismissListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
