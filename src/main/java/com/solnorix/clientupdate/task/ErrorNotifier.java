/*
 * Main-thread runnable that passes a download failure message to the task's callback, with a null
 * first argument.
 */
package com.solnorix.clientupdate.task;

class ErrorNotifier implements Runnable {
    final DownloadTask task;
    final String message;

    ErrorNotifier(DownloadTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        task.callback.onDownloadError(null, message);
    }
}
