/*
 * Event carrying one string, stored in the field ask as given.
 */
package com.alroren.milking.model.eventpojo;

public class CalibrationACKEvent {
	public String ask;

	public CalibrationACKEvent(String ask) {
		this.ask = ask;
	}
}
