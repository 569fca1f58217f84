package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Google Analytics v3 tracker (not served). It keeps every screen start and stop
 * and every hit it is given in memory, where a test can read them, and sends nothing.
 */
public class EasyTracker {
    /** One line per call, in order: "start <Activity>", "stop <Activity>", or the hit's fields. */
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        RECORDED.add("start " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        RECORDED.add("stop " + activity.getClass().getSimpleName());
    }

    public void send(Map<String, String> hit) {
        RECORDED.add(new TreeMap<String, String>(hit).toString());
    }
}
