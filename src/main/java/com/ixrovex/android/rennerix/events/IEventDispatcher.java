package com.ixrovex.android.rennerix.events;

/**
 * Listeners are registered per event type string; dispatching an event reaches the listeners added
 * for its type.
 */
public interface IEventDispatcher {

    /**
     * Add a listener for the given event type.
     * @param type The event type to listen for.
     * @param listener The listener to add.
     */
    void addListener(String type, IEventListener listener);

    /**
     * Remove a listener for the given event type.
     * @param type The event type from which to remove the listener..
     * @param listener The listener to be removed.
     */
    void removeListener(String type, IEventListener listener);

    /**
     * Returns true if there are listeners for the given event type.
     * @param type The event type for which to check for listeners.
     * @param listener The listener for which to check.
     * @return True when a listener exists for the given event type, false otherwise.
     */
    boolean hasListener(String type, IEventListener listener);

    /**
     * Dispatch the given event.
     * @param evt The event to dispatch.
     */
    void dispatchEvent(Event evt);
}
