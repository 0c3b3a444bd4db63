/*
 * Exit button of a required-update dialog. It reports the choice and dismisses;
 * UpdateDismissListener then finishes the activity and calls the registered exit callback.
 */
package com.solnorix.clientupdate;

import android.app.Dialog;
import android.view.View;

import com.solnorix.clientupdate.stats.UpdateStatistics;

class ExitButtonListener implements View.OnClickListener {
    final DialogActivity activity;
    final Dialog dialog;

    ExitButtonListener(DialogActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        UpdateStatistics.reportExitApp();
        dialog.dismiss();
    }
}
