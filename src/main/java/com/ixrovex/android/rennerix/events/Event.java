package com.ixrovex.android.rennerix.events;

/**
 * Base event: its type names the listeners it reaches, and the dispatcher sets its source when it
 * sends it.
 */
public class Event implements IEvent {
	private final String type;
	/**
	 * Null until first dispatched; each dispatch overwrites it.
	 */
	private Object source;

	public Event(String type) {
		this.type = type;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public Object getSource() {
		return source;
	}

	@Override
	public void setSource(Object source) {
		this.source = source;
	}
}
