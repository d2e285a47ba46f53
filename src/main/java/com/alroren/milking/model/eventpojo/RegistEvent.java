/*
 * Marker event without data; receivers respond to its type alone.
 */
package com.alroren.milking.model.eventpojo;

public class RegistEvent {

	public RegistEvent() {
	}

}
