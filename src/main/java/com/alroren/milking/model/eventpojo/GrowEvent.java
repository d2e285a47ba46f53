/*
 * Event carrying one int type, set once through the constructor.
 */
package com.alroren.milking.model.eventpojo;

/**
 * 生长曲线事件
 * 
 */
public class GrowEvent {
	public int type;

	public GrowEvent(int type) {
		this.type = type;
	}
}
