package com.solnorix.downloader.notification;

import android.widget.Toast;

import com.solnorix.downloader.StringResources;

/**
 * This class is a runnable for displaying a toast when download has been failed.
 */
class FailureToastTask implements Runnable {
    /**
     * Reads center.context, so the toast uses the center's Context.
     */
    final NotificationCenter center;
    final String message;

    FailureToastTask(NotificationCenter center, String message) {
        this.center = center;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(center.context,
                center.context.getString(StringResources.download_fail_prompt_format, message),
                Toast.LENGTH_SHORT)
                .show();
    }
}
