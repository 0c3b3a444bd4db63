/*
 * Button listener for the "no new version" dialog that only dismisses it; the
 * FinishOnDismissListener set by DialogActivity then finishes the activity.
 */
package com.solnorix.clientupdate;

import android.view.View;

import com.solnorix.dialog.BaseDialog;
import com.solnorix.dialog.listener.BaseButtonClickListener;

class DismissClickListener extends BaseButtonClickListener {
    final DialogActivity activity;

    DismissClickListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(BaseDialog dialog, View view) {
        dialog.dismiss();
    }
}
