/*
 * Starts AsyncTasks on the shared pool where the platform allows. executeRunnable wraps a Runnable
 * in a task, and it logs a rejected submission rather than throwing it.
 */
package com.solnorix.async;

import android.os.AsyncTask;
import android.os.Build;

import com.solnorix.sdk.Logger;

import java.util.concurrent.RejectedExecutionException;

public class AsyncTaskUtils {
    public static AsyncTask executeAsync(AsyncTask task, Object... params) {
        if (task == null) {
            throw new IllegalArgumentException("task can not be null");
        }

        // From HONEYCOMB on, execute() runs tasks one after another, so the pool executor is used
        // to let them run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            task.execute(params);
        return task;
    }

    public static AsyncTask executeRunnable(Runnable runnable) {
        RunnableAsyncTask task = new RunnableAsyncTask(runnable);
        try {
            executeAsync(task, new Void[0]);
        } catch (RejectedExecutionException e) {
            Logger.logError("AsyncTaskUtils", "executeRunnableAsync error", e);
        }
        return task;
    }
}
