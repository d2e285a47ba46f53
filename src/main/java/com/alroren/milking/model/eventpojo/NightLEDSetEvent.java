/*
 * Event carrying one boolean status; the constructor always replaces its false default.
 */
package com.alroren.milking.model.eventpojo;

/**
 * 夜灯信息设置
 */
public class NightLEDSetEvent {
	public boolean status = false;

	public NightLEDSetEvent(boolean status) {
		this.status = status;
	}
}
