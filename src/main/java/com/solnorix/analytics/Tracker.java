/*
 * Holds one process-wide Tracker in a static field, which stays null until setInstance is called,
 * while subclasses supply event tracking and Context-based initialization.
 */
package com.solnorix.analytics;

import android.content.Context;

import java.util.HashMap;

public abstract class Tracker {

    public static final String TAG = Tracker.class.getSimpleName();

    private static Tracker instance;

    public static Tracker getInstance() {
        return instance;
    }

    public static void setInstance(Tracker instance) {
        Tracker.instance = instance;
    }

    abstract public void trackEvent(String name, String label, HashMap value);

    abstract public void init(Context context);

}
