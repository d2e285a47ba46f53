/*
 * Event carrying a lock flag and a lock time; the constructor always overwrites the defaults of
 * true and 30.
 */
package com.alroren.milking.model.eventpojo;

/**
 * 锁屏时间读取
 * 
 */
public class LockGetAckEvent {
	public boolean isLock = true;
	public int locktime = 30;

	public LockGetAckEvent(boolean isLock, int locktime) {
		this.isLock = isLock;
		this.locktime = locktime;
	}
}
