/*
 * Empty marker event with no fields; its type is the whole message.
 */
package com.alroren.milking.model.eventpojo;

public class StopScanEvent {

	public StopScanEvent() {
	}

}
