/*
 * Thin wrapper over android.util.Log in which every method is a no-op while the static enabled
 * flag is false, its initial value.
 */
package com.solnorix.sdk;

import android.util.Log;

public class Logger {

    private static boolean enabled = false;

    public static void logDebug(String msg) {
        if(enabled) {
            // Logs under an empty tag.
            logDebug("", msg);
        }
    }

    public static void logError(String tag, String msg) {
        if(enabled) Log.e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        if(enabled) Log.e(tag, msg, t);
    }

    public static void logError(String tag, Throwable t) {
        if(enabled) logError(tag, "", t);
    }

    public static void logDebug(String tag, String msg) {
        if(enabled) android.util.Log.d(tag, msg);
    }


}
