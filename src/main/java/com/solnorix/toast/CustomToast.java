/*
 * Inflates a custom toast layout, positions the toast near the bottom of the screen with top
 * gravity, and picks its duration from the message length, so setMessage must be called before
 * each show.
 */
package com.solnorix.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solnorix.sdk.DisplayUtils;
import com.solnorix.ui.res.ResIds;
import com.solnorix.ui.res.ResLayout;

public class CustomToast extends Toast {
    private TextView textView;

    public CustomToast(final Context context) {
        super(context);
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(ResLayout.custom_toast, null);
        textView = (TextView) view.findViewById(ResIds.toast_text);
        setView(view);

        int[] screenSize = DisplayUtils.getScreenSize();
        // Measuring with unspecified specs gives the view a measured height before it is laid out,
        // which the offset below needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // For example, a 2000 px screen, a 100 px toast and a 50 px status bar give an offset of
        // 1800 - 100 - 50 = 1650.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(context);
        // Place the toast so its bottom edge sits at 90% of the screen height
        int offsetY = (int)((screenSize[1] * 0.9) - view.getMeasuredHeight() - statusBarHeight);
        setGravity(Gravity.TOP, 0, offsetY);
    }

    public void setMessage(CharSequence msg) {
        // More than 10 characters gets the long duration, and null or shorter text gets the short
        // one, so "Saved" shows briefly.
        if(msg != null && msg.length() > 10) {
            setDuration(LENGTH_LONG);
        } else {
            setDuration(LENGTH_SHORT);
        }
        textView.setText(msg);
    }
}
