/*
 * Event carrying two int values, nightLight and nightDigitube, both set together at construction.
 */
package com.alroren.milking.model.eventpojo;

/**
 * 夜灯信息反馈
 */
public class NightLIGHTGetEvent {
	public int nightLight;
	public int nightDigitube;

	public NightLIGHTGetEvent(int nightLight, int nightDigitube) {
		this.nightLight = nightLight;
		this.nightDigitube = nightDigitube;
	}
}
