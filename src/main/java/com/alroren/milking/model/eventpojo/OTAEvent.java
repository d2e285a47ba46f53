/*
 * Event carrying one int state, which the constructor receives as i.
 */
package com.alroren.milking.model.eventpojo;

/**
 * ota升级
 * 
 */
public class OTAEvent {
	public int state;

	public OTAEvent(int i) {
		this.state = i;
	}

}
