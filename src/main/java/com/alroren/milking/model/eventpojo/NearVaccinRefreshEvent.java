/*
 * Marker event with no data; receivers act on its type alone.
 */
package com.alroren.milking.model.eventpojo;

public class NearVaccinRefreshEvent {

	public NearVaccinRefreshEvent() {
	}

}
