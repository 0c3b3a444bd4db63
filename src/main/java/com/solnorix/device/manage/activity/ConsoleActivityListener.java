/*
 * Receives scan results and replaces the console list's rows with them, through the activity's
 * package-visible adapter field.
 */
package com.solnorix.device.manage.activity;

import com.solnorix.device.manage.loader.ScanCallback;
import com.solnorix.device.manage.model.AppInfo;

import java.util.List;

class ConsoleActivityListener implements ScanCallback {
    final ConsoleActivity activity;

    ConsoleActivityListener(ConsoleActivity act) {
        activity = act;
    }

    @Override
    public void onScanResult(List<AppInfo> results) {
        activity.adapter.updateItems(results);
    }
}
