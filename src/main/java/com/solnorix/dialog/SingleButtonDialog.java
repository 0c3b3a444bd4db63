/*
 * A dialog with one button whose text and highlight color can be set. Clicks go through
 * SingleButtonClickListener.
 */
package com.solnorix.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

public class SingleButtonDialog extends BaseDialog {

	public SingleButtonDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Assigned in createContentView during the base constructor. It must keep no initializer, or
	 * that initializer would reset it to null after super returns.
	 */
	private Button button;

	@Override
	protected View createContentView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				LayoutIds.wlqq_dialog_single_btn, null);

		button = (Button) view.findViewById(ViewIds.dialog_btn);

		button.setOnClickListener(new SingleButtonClickListener(this));

		return view;
	}

	public void setHighlight(boolean isHighlight) {
		if (isHighlight) {
			button.setTextColor(getContext().getResources().getColor(
					ColorRes.wlqq_high_light_text_color));
		}
	}

	public void setButtonText(CharSequence text) {
		// Empty text falls back to the default left-button string.
		if (TextUtils.isEmpty(text)) {
			button.setText(getContext().getString(
					StringRes.dialog_default_left_btn));
		} else {
			button.setText(text);
		}
	}
}
