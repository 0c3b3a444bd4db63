package com.solnorix.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Takes the place of the app's tracker and keeps each event as "name label values".
 */
public class RecordingTracker extends Tracker {

    public final List<String> events = new ArrayList<String>();

    public static RecordingTracker install() {
        RecordingTracker tracker = new RecordingTracker();
        // Replaces the process-wide tracker, so events sent by the code under test land in this
        // list.
        setInstance(tracker);
        return tracker;
    }

    @Override
    public void trackEvent(String name, String label, HashMap value) {
        // The map prints in HashMap's toString form, e.g. {hasUpdate=false}, which the tests
        // compare against.
        events.add(name + " " + label + " " + value);
    }

    @Override
    public void init(Context context) {
    }
}
