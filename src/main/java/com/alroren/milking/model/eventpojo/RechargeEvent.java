/*
 * Event carrying an int result code and a message string, both set together at construction.
 */
package com.alroren.milking.model.eventpojo;

/**
 * 充值返回信息事件
 * 
 */
public class RechargeEvent {
	public int rechargeResult;
	public String rechargeMsg;
	public RechargeEvent(int result,String msg) {
		rechargeResult  = result;
		rechargeMsg = msg;
	}

}
