/*
 * Event carrying one boolean result; the constructor always replaces its false default.
 */
package com.alroren.milking.model.eventpojo;

/**
 * 锁屏时间设置
 * 
 */
public class LockSetAckEvent {
	public boolean setResult = false;

	public LockSetAckEvent(boolean setResult) {
		this.setResult = setResult;
	}
}
