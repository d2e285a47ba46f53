/*
 * Event carrying one boolean result, set once by the constructor.
 */
package com.alroren.milking.model.eventpojo;

public class TimeSetAckEvent {
	public boolean result;

	public TimeSetAckEvent(boolean result) {
		this.result = result;
	}
}
