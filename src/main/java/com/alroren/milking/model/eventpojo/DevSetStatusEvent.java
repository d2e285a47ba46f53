/*
 * Marker event without fields; it carries meaning only by its type.
 */
package com.alroren.milking.model.eventpojo;

public class DevSetStatusEvent {

	public DevSetStatusEvent() {
	}

}
