/*
 * Event carrying one int index, stored as given by the constructor.
 */
package com.alroren.milking.model.eventpojo;

/**
 * ota升级
 * 
 */
public class OtaUpdateEvent {
	public int index;

	public OtaUpdateEvent(int index) {
		this.index = index;
	}
}
