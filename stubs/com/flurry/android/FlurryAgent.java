package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Flurry analytics agent (the served versions lack the calls the app makes). It
 * keeps every session call and event it is given in memory, where a test can read them, and
 * sends nothing.
 */
public final class FlurryAgent {
    /** One line per call, in order: "start <key>", "end", or the event name with its parameters. */
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        RECORDED.add("start " + apiKey);
    }

    public static void onEndSession(Context context) {
        RECORDED.add("end");
    }

    public static void logEvent(String eventId) {
        RECORDED.add(eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        RECORDED.add(eventId + " " + new TreeMap<String, String>(parameters));
    }
}
