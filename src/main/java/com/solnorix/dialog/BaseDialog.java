/*
 * Base for dialogs built on one shared layout that holds a title, content text and a container
 * each subclass fills through createContentView. Views are inflated and the window width is fixed
 * in the constructor. The alert-level text color and the window content are applied only in show,
 * after the window is shown.
 */
package com.solnorix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnorix.dialog.config.AlertLevel;
import com.solnorix.dialog.listener.ButtonClickListener;

public abstract class BaseDialog extends Dialog {
	private View rootView;

	private TextView titleView;

	TextView contentView;

	private EditText inputView;

	protected ButtonClickListener buttonListener;

	protected AlertLevel alertLevel;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    /**
     * Picks the content color from alertLevel. Null and ALERT give the ordinary color, while
     * IMPORTANT and WARN get their own.
     */
    private void applyAlertColor() {
		Window dialogWindow = this.getWindow();

		// setup dialog
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(0); // no animation

		// setup dialog content
		dialogWindow.setContentView(rootView);

        int textColor = getContext().getResources().getColor(
                ColorRes.dialog_ordinary_alert_content_color);

        if (alertLevel != null) {
            if (alertLevel == AlertLevel.ALERT) {
                textColor = getContext().getResources().getColor(
                        ColorRes.dialog_ordinary_alert_content_color);
            } else if (alertLevel == AlertLevel.IMPORTANT) {
                textColor = getContext().getResources().getColor(
                        ColorRes.dialog_important_alert_content_color);
            } else if (alertLevel == AlertLevel.WARN) {
                textColor = getContext().getResources().getColor(
                        ColorRes.dialog_warn_alert_content_color);
            }
        }
		contentView.setTextColor(textColor);
	}

	private void initViews(Context context) {
        setCanceledOnTouchOutside(true);

		rootView = LayoutInflater.from(context).inflate(
				LayoutIds.wlqq_dialog_base_layout, null);

		titleView = (TextView) rootView.findViewById(ViewIds.dialog_tv_title);

		contentView = (TextView) rootView
				.findViewById(ViewIds.dialog_tv_content);

		inputView = (EditText) rootView
				.findViewById(ViewIds.dialog_et_content);

		FrameLayout container = (FrameLayout) rootView
				.findViewById(ViewIds.dialog_container);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		// This local is the subclass's content, not the contentView field. createContentView runs
		// during construction, before the subclass's own constructor body.
		View contentView = createContentView(context);
		if (contentView != null) {
			container.addView(contentView, lp);
		}

        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(point);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Integer division happens first: a 1080-pixel width gives 108 * 7 = 756, and 1085 also
        // gives 756.
        params.width = point.x / 10 * 7;
        getWindow().setAttributes(params);
	}

	/**
	 * Called from the constructor. It may return null, in which case nothing is added to the
	 * container.
	 */
	protected abstract View createContentView(Context context);

	// -------Dialog通用接口-----------------//
	public void setContentTextSize(float size) {
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/**
	 * Removes every child of the root, including title, content and buttons, and shows only the
	 * given view. The title and content fields keep pointing at the detached views.
	 */
	public void setCustomView(View view) {
		ViewGroup root = (ViewGroup) rootView;
		root.removeAllViews();
		root.addView(view);
	}

	public void setButtonListener(final ButtonClickListener listener) {
		this.buttonListener = listener;
	}

	/**
	 * @param alertLevel 消息级别
	 */
	public void setAlertLevel(AlertLevel alertLevel) {
		this.alertLevel = alertLevel;
	}

	public void setTitleText(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			titleView.setText(getContext().getString(
					StringRes.dialog_default_title));
		} else {
			titleView.setText(text);
		}
	}

	public void setContentText(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			contentView.setText(null);
		} else {
			contentView.setText(text);
			// Posted so the line count is read after layout. Text over one line is left-aligned,
			// and nothing here sets the gravity back.
			contentView.post(new LineCountRunnable(this));
		}
	}

	/**
	 * 显示对话框。
	 */
	@Override
	public void show() {
		// Any exception from showing or styling is printed and swallowed, so no exception reaches
		// the caller.
		try {
			super.show();
			applyAlertColor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
