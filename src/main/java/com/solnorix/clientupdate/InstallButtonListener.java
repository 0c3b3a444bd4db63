/*
 * Install Now button of the install prompt. It reports the click and starts the background install
 * through prepareAndInstall. It uses the UpdateInfo captured when the prompt was built rather than
 * reading the store again.
 */
package com.solnorix.clientupdate;

import android.view.View;

import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.clientupdate.stats.UpdateStatistics;
import com.solnorix.dialog.BaseDialog;
import com.solnorix.dialog.listener.BaseButtonClickListener;

class InstallButtonListener extends BaseButtonClickListener {
    final DialogActivity activity;
    final UpdateInfo update;

    InstallButtonListener(DialogActivity activity, UpdateInfo update) {
        this.activity = activity;
        this.update = update;
    }

    @Override
    public void onButtonClick(BaseDialog dialog, View view) {
        UpdateStatistics.reportInstallNow();
        activity.prepareAndInstall(update);
    }
}
