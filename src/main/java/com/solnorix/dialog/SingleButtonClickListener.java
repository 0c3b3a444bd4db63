/*
 * Dismisses the dialog on a button click, then forwards the click to its listener if one is set,
 * so the listener sees the dialog already dismissed.
 */
package com.solnorix.dialog;

import android.view.View;

class SingleButtonClickListener implements View.OnClickListener {

    final SingleButtonDialog dialog;

    SingleButtonClickListener(SingleButtonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.buttonListener != null) {
            dialog.buttonListener.onButtonClick(dialog, v);
        }
    }
}
