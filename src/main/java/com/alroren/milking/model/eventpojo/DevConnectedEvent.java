/*
 * Empty marker event; its type alone is the message, with no payload.
 */
package com.alroren.milking.model.eventpojo;

public class DevConnectedEvent {

	public DevConnectedEvent() {
	}

}
