/*
 * Marker event with no fields; only the class itself conveys anything.
 */
package com.alroren.milking.model.eventpojo;

public class CreatSuishoujiEvent {

	public CreatSuishoujiEvent() {
	}

}
