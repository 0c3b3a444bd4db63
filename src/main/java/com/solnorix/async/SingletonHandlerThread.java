/*
 * Keeps one process-wide HandlerThread named after the class. It is created when the class loads
 * and started on the first getInstance call, so callers get a started looper thread.
 */
package com.solnorix.async;

import android.os.HandlerThread;

public class SingletonHandlerThread extends HandlerThread {
    private static final String threadName = SingletonHandlerThread.class.getSimpleName();
    private static final SingletonHandlerThread INSTANCE = new SingletonHandlerThread();

    private SingletonHandlerThread() {
        super(threadName);
    }

    /**
     * Synchronized, so two first callers cannot both start the thread.
     */
    public static synchronized SingletonHandlerThread getInstance() {
        INSTANCE.startIfNeeded();
        return INSTANCE;
    }

    private void startIfNeeded() {
        // A Thread can be started only once, so isAlive keeps later getInstance calls from calling
        // start again.
        if (!isAlive()) {
            start();
        }
    }

}
