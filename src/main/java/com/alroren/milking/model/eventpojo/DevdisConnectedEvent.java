/*
 * Empty marker event with no payload; only its class identifies it.
 */
package com.alroren.milking.model.eventpojo;

public class DevdisConnectedEvent {

	public DevdisConnectedEvent() {
	}

}
