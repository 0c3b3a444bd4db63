/*
 * Tracker subclass whose init and trackEvent both do nothing, so events sent through the shared
 * Tracker instance are dropped; DeviceManageApplication installs it at startup.
 */
package com.solnorix.device.manage.app;

import android.content.Context;

import com.solnorix.analytics.Tracker;

import java.util.HashMap;

class AppEventListener extends Tracker {
    final DeviceManageApplication app;

    AppEventListener(DeviceManageApplication a) {
        app = a;
    }

    @Override
    public void trackEvent(String category, String action, HashMap attributes) {
        // do nothing
    }

    @Override
    public void init(Context context) {
        // do nothing
    }
}
