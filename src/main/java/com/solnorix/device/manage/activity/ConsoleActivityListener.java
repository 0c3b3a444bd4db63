package com.solnorix.device.manage.activity;

import com.solnorix.device.manage.loader.ScanCallback;

import java.util.List;

class ConsoleActivityListener implements ScanCallback {
    final ConsoleActivity activity;

    ConsoleActivityListener(ConsoleActivity act) {
        activity = act;
    }

    @Override
    public void onScanResult(List results) {
        activity.adapter.updateItems(results);
    }
}
