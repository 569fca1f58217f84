package com.ixrovex.android.rennerix.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the listeners per event type and sends each dispatched event, with this object as its
 * source, to the listeners added for its type, in the order they were added.
 */
public class EventDispatcher implements IEventDispatcher {
	/**
	 * Listeners are compared with equals, both to skip duplicates and to remove them.
	 */
	private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();

	@Override
	public void addListener(String type, IEventListener listener) {
		// The list for a type is created on the first listener added for it.
		List<IEventListener> typeListeners = listeners.get(type);
		if (typeListeners == null) {
			typeListeners = new ArrayList<IEventListener>();
			listeners.put(type, typeListeners);
		}
		// A listener added twice is still called once per event.
		if (!typeListeners.contains(listener)) {
			typeListeners.add(listener);
		}
	}

	@Override
	public void removeListener(String type, IEventListener listener) {
		List<IEventListener> typeListeners = listeners.get(type);
		if (typeListeners != null) {
			// Removing a listener that was never added does nothing; an emptied list stays in the
			// map.
			typeListeners.remove(listener);
		}
	}

	@Override
	public boolean hasListener(String type, IEventListener listener) {
		List<IEventListener> typeListeners = listeners.get(type);
		return typeListeners != null && typeListeners.contains(listener);
	}

	@Override
	public void dispatchEvent(Event evt) {
		List<IEventListener> typeListeners = listeners.get(evt.getType());
		// With no listener ever added for the type, the source is not set either.
		if (typeListeners == null) {
			return;
		}

		evt.setSource(this);
		// A copy, so a listener may add or remove listeners while the event is sent.
		for (IEventListener listener : new ArrayList<IEventListener>(typeListeners)) {
			listener.onEvent(evt);
		}
	}

	/**
	 * Drops every listener.
	 */
	public void dispose() {
		// Events dispatched afterwards reach no one until listeners are added again.
		listeners.clear();
	}
}
