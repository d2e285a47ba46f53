/*
 * Event carrying one boolean status; its false default is always overwritten.
 */
package com.alroren.milking.model.eventpojo;

/**
 * 夜灯信息设置
 */
public class NightLIGHTSetEvent {
	public boolean status = false;

	public NightLIGHTSetEvent(boolean status) {
		this.status = status;
	}
}
