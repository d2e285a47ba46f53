/*
 * Marker event with no payload; only its class carries meaning.
 */
package com.alroren.milking.model.eventpojo;

public class UpdateMenuEvent {

	public UpdateMenuEvent() {
	}

}
