/*
 * Event carrying one int value in nightVol, set by the constructor.
 */
package com.alroren.milking.model.eventpojo;

/**
 * 夜灯语音信息反馈
 */
public class NightVOLGetEvent {
	public int nightVol;

	public NightVOLGetEvent(int nightVol) {
		this.nightVol = nightVol;
	}
}
