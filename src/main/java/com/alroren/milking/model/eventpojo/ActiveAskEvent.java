/*
 * Event carrying one int state; the constructor always replaces its default of 0.
 */
package com.alroren.milking.model.eventpojo;

/**
 * 激活查询事件
 * */
public class ActiveAskEvent {
	public int state = 0;

	public ActiveAskEvent(int state) {
		this.state = state;
	}
}
