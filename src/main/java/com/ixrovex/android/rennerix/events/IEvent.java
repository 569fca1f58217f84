/*
 * Contract for an event that has a string type and a settable source object.
 */
package com.ixrovex.android.rennerix.events;

public interface IEvent {
	String getType();
	Object getSource();
	void setSource(Object source);
}
