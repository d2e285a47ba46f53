/*
 * Empty marker event without fields; receivers act on its type alone.
 */
package com.alroren.milking.model.eventpojo;

public class VaccineWarnRefreshEvent {

	public VaccineWarnRefreshEvent() {
	}

}
