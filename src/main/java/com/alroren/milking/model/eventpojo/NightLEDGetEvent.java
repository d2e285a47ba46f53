/*
 * Event carrying one int value in nightLed, set by the constructor.
 */
package com.alroren.milking.model.eventpojo;

/**
 * 夜灯信息反馈
 */
public class NightLEDGetEvent {
	public int nightLed;

	public NightLEDGetEvent(int nightLed) {
		this.nightLed = nightLed;
	}
}
