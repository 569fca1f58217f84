package com.tapstream.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Tapstream attribution SDK (not served). It keeps the names of the events it
 * fires in memory, where a test can read them, and sends nothing. Creating it fires the install
 * event, once per process, and the open event.
 */
public class Tapstream {
    /** Names of the fired events, in order. */
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    private static Tapstream instance;

    private Tapstream() {
    }

    public static synchronized void create(Context context, String accountName, String developerSecret, Config config) {
        if (instance == null) {
            instance = new Tapstream();
            instance.fireEvent(new Event(config.installEventName, true));
        }
        instance.fireEvent(new Event(config.openEventName, false));
    }

    /** Null until create has run. */
    public static synchronized Tapstream getInstance() {
        return instance;
    }

    /** A one-time event fires only the first time its name is given. */
    public void fireEvent(Event event) {
        synchronized (RECORDED) {
            if (!event.oneTimeOnly || !RECORDED.contains(event.name)) {
                RECORDED.add(event.name);
            }
        }
    }
}
