/*
 * Left-aligns the dialog's content text once it has been laid out and wraps to more than one line.
 */
package com.solnorix.dialog;

import android.view.Gravity;

class LineCountRunnable implements Runnable {
    final BaseDialog dialog;

    LineCountRunnable(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.contentView.getLineCount() > 1) {
            dialog.contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }
}
