/*
 * Event pairing an int id with an int status, both set at construction.
 */
package com.alroren.milking.model.eventpojo;

public class InjectEvent {

	public InjectEvent(int id, int status) {
		this.id = id;
		this.status = status;
	}

	public int id;
	public int status;

}
