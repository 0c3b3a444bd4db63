/*
 * Shows text through one CustomToast that is created on first use and then reused, so each call
 * updates the same toast's message and duration.
 */
package com.solnorix.toast;

import android.widget.Toast;

import com.solnorix.sdk.AppContext;

public class ToastManager {
    protected CustomToast toast;

    public Toast showResource(final int resId) {
        return this.show(AppContext.getContext().getString(resId));
    }

    public Toast show(final CharSequence text) {
        if (this.toast == null) {
            toast = new CustomToast(AppContext.getContext());
        }
        toast.setMessage(text);
        // A failing show is logged, and the toast is still returned.
        try {
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toast;
    }

}
