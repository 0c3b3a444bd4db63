/*
 * Later button of an optional-update dialog. It reports the choice and dismisses;
 * UpdateDismissListener then finishes the activity and, since updateNowClicked is still false,
 * passes true to UpdateHelper.
 */
package com.solnorix.clientupdate;

import android.app.Dialog;
import android.view.View;

import com.solnorix.clientupdate.stats.UpdateStatistics;

class LaterButtonListener implements View.OnClickListener {
    final DialogActivity activity;
    final Dialog dialog;

    LaterButtonListener(DialogActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        UpdateStatistics.reportUpdateLater();
        dialog.dismiss();
    }
}
