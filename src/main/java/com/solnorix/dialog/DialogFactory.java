/*
 * Builds a single-button dialog from a DialogParams. It applies button text, highlight,
 * cancelability and text size, then the shared title, message, alert level, listener and custom
 * view.
 */
package com.solnorix.dialog;

import android.app.Activity;

import com.solnorix.dialog.config.ButtonPosition;
import com.solnorix.dialog.config.DialogParams;
import com.solnorix.dialog.listener.BaseButtonClickListener;
import com.solnorix.dialog.listener.ButtonClickListener;

public class DialogFactory {

    public static BaseDialog create(Activity activity, DialogParams params,
                                    BaseButtonClickListener listener) {
        // Both arguments are required: a null activity or a null params throws
        // IllegalArgumentException.
        if (activity == null) {
			throw new IllegalArgumentException("activity不能为空");
		}

		SingleButtonDialog dialog = new SingleButtonDialog(activity,
				StyleRes.Dialog_Style);

        if (params == null) {
            throw new IllegalArgumentException("对话框基本参数信息不能为空");
        }
        dialog.setButtonText(params.singleButtonText);
        // Only a MIDDLE position highlights the button. A null position leaves it plain.
        if (params.getPosition() == ButtonPosition.MIDDLE) {
            dialog.setHighlight(true);
        }
        dialog.setCancelable(params.cancelable);
        dialog.setContentTextSize(params.textSize);
        applyParams(dialog, params, listener);
		return dialog;
	}

	/**
	 * 设置不同的参数
	 *
	 * @param dialog      BaseDialog对象
	 * @param params      DialogParams对象
	 * @param clickCallback {@link ButtonClickListener}
	 */
	private static void applyParams(BaseDialog dialog, DialogParams params,
                                    ButtonClickListener clickCallback) {
        // The alert level set below colors the text only when the dialog is shown. The text size
        // from create is set again here.
        if (dialog != null) {
            // A custom view replaces the whole layout, so the title and message set below go to
            // views that are no longer shown.
            if (params.customView != null) {
                dialog.setCustomView(params.customView);
            }

            //title
            dialog.setTitleText(params.title);

            //message
            dialog.setContentText(params.message);

            //alertLevel
            dialog.setAlertLevel(params.level);

            //listener
            dialog.setButtonListener(clickCallback);

            //textSize
            dialog.setContentTextSize(params.textSize);
        }
	}
}
