package com.tapstream.sdk;

/**
 * Stand-in for the Tapstream attribution SDK's event (not served); see Tapstream.
 */
public class Event {
    final String name;
    final boolean oneTimeOnly;

    public Event(String name, boolean oneTimeOnly) {
        this.name = name;
        this.oneTimeOnly = oneTimeOnly;
    }
}
