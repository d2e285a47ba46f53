/*
 * Event carrying one boolean initStatus, set once by the constructor.
 */
package com.alroren.milking.model.eventpojo;

/**
 * ota信息反馈
 * 
 */
public class OTAInfoEvent {
	public boolean initStatus;

	public OTAInfoEvent(boolean initStatus) {
		this.initStatus = initStatus;
	}
}
