/*
 * Runs whenever the update dialog closes. It finishes the activity and passes the inverse of
 * updateNowClicked to setUpdateEnabled. For a required update that was not accepted, it also calls
 * the exit callback if one exists.
 */
package com.solnorix.clientupdate;

import android.content.DialogInterface;

import com.solnorix.clientupdate.model.UpdateInfo;

class UpdateDismissListener implements DialogInterface.OnDismissListener {
    final DialogActivity activity;
    final UpdateInfo update;
    final UpdateListener exitCallback;

    UpdateDismissListener(DialogActivity activity, UpdateInfo update, UpdateListener exitCallback) {
        this.activity = activity;
        this.update = update;
        this.exitCallback = exitCallback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
        // Update Now sets the flag, so false is passed here; Later, Exit or back leave it false,
        // so true is passed.
        UpdateHelper.setUpdateEnabled(!activity.updateNowClicked);
        if (!activity.updateNowClicked && update.isRequired()) {
            if (exitCallback != null) {
                exitCallback.onUpdate();
            }
        }
    }
}
