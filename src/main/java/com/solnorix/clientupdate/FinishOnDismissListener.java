/*
 * Finishes DialogActivity when the "no new version" dialog is dismissed, so the activity does not
 * stay open without a dialog.
 */
package com.solnorix.clientupdate;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final DialogActivity activity;

    FinishOnDismissListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
