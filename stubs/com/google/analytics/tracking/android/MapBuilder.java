package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics v3 hit builder (not served); see EasyTracker. It builds the
 * fields of an event hit as a map.
 */
public class MapBuilder {
    private final Map<String, String> fields = new HashMap<String, String>();

    /** Label and value are left out when null. */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        // The keys here are plain names; the library keys event fields by hit parameters such as
        // "&ec".
        builder.fields.put("category", category);
        builder.fields.put("action", action);
        if (label != null) {
            builder.fields.put("label", label);
        }
        if (value != null) {
            builder.fields.put("value", value.toString());
        }
        return builder;
    }

    public MapBuilder setAll(Map<String, String> params) {
        fields.putAll(params);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(fields);
    }
}
