/*
 * Update Now button. It reports the click and sets updateNowClicked before dismissing, because
 * UpdateDismissListener reads that flag during the dismissal.
 */
package com.solnorix.clientupdate;

import android.app.Dialog;
import android.view.View;

import com.solnorix.clientupdate.stats.UpdateStatistics;

class UpdateNowButtonListener implements View.OnClickListener {
    final DialogActivity activity;
    final Dialog dialog;

    UpdateNowButtonListener(DialogActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        UpdateStatistics.reportUpdateNow();
        activity.updateNowClicked = true;
        dialog.dismiss();
    }
}
