/*
 * Event carrying one boolean status; the constructor always replaces its false default.
 */
package com.alroren.milking.model.eventpojo;

/**
 * 夜灯语音信息设置
 */
public class NightVOLSetEvent {
	public boolean status = false;

	public NightVOLSetEvent(boolean status) {
		this.status = status;
	}
}
