/*
 * Event carrying an int check code and an int check result, both set in the constructor.
 */
package com.alroren.milking.model.eventpojo;

public class SelfCheckingEvent {
	public int checkCode;
	public int checkResult;

	public SelfCheckingEvent(int checkCode, int checkResult) {
		this.checkCode = checkCode;
		this.checkResult = checkResult;
	}

}
