/*
 * Runs at process start: it stores the application as the SDK context, then registers the no-op
 * AppEventListener as the Tracker instance and initialises it.
 */
package com.solnorix.device.manage.app;

import android.app.Application;

import com.solnorix.analytics.Tracker;
import com.solnorix.sdk.AppContext;

public class DeviceManageApplication extends Application {
    private void initSdks() {
        Tracker.setInstance(new AppEventListener(this));
        Tracker.getInstance().init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setContext(this);
        initSdks();
    }
}
