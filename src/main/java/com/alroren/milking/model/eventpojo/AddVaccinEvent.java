/*
 * Empty marker event with no fields; only its type carries meaning.
 */
package com.alroren.milking.model.eventpojo;

public class AddVaccinEvent {

	public AddVaccinEvent() {
	}

}
