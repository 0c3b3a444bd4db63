/*
 * Shows the no-network toast; ApkRepository posts it to the main thread when a download cannot
 * start for lack of a connection.
 */
package com.solnorix.clientupdate;

import com.solnorix.toast.ToastHolder;

class NoNetworkRunnable implements Runnable {
    final ApkRepository repository;

    NoNetworkRunnable(ApkRepository repository) {
        this.repository = repository;
    }

    @Override
    public void run() {
        ToastHolder.getToast().showResource(StringRes.error_no_network);
    }
}
