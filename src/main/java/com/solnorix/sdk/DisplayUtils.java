package com.solnorix.sdk;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * Width and height of the display in pixels.
     */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The status bar height from the system dimension, or 0 where it has none.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension does not exist, and 0 is then returned.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
