/*
 * Event carrying one boolean status; the constructor always replaces its false default.
 */
package com.alroren.milking.model.eventpojo;

public class CalibrationReturnEvent {
	public boolean status =false;

	public CalibrationReturnEvent(boolean status) {
		this.status = status;
	}

}
