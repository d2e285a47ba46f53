/*
 * Marker event with no data; receivers react to its type alone.
 */
package com.alroren.milking.model.eventpojo;

public class ChargeSuccessEvent {

	public ChargeSuccessEvent() {
	}

}
