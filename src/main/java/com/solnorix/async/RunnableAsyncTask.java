/*
 * Adapts a Runnable to an AsyncTask with no parameters, progress or result, and runs it on the
 * task's background thread.
 */
package com.solnorix.async;

import android.os.AsyncTask;

final class RunnableAsyncTask extends AsyncTask<Void, Void, Void> {

    final Runnable runnable;

    RunnableAsyncTask(Runnable r) {
        runnable = r;
    }

    @Override
    protected Void doInBackground(Void... params) {
        runnable.run();
        return null;
    }
}
