/*
 * Callback for a dialog button click, given the dialog and the clicked view.
 */
package com.solnorix.dialog.listener;

import android.view.View;

import com.solnorix.dialog.BaseDialog;

public interface ButtonClickListener {

    void onButtonClick(BaseDialog dialog, View view);
}
