/*
 * Single callback that receives each event dispatched to a listener.
 */
package com.ixrovex.android.rennerix.events;

public interface IEventListener {
	void onEvent(Event event);
}
