/*
 * Runs work on the Android main thread: runOnMainThread executes the Runnable at once when already
 * on that thread, and otherwise posts it to a Handler on the main Looper, where it runs later.
 */
package com.solnorix.sdk;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Captured once at class load; isMainThread compares thread ids against it, so the check works
     * from any thread.
     */
    private static final long mainThreadId = mainHandler.getLooper().getThread().getId();

    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }

    public static boolean isMainThread() {
        return Thread.currentThread().getId() == mainThreadId;
    }

    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

}
