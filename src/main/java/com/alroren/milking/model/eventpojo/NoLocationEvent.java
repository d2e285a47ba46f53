/*
 * Empty marker event without fields; its class alone is the message.
 */
package com.alroren.milking.model.eventpojo;

public class NoLocationEvent {

	public NoLocationEvent() {
	}

}
