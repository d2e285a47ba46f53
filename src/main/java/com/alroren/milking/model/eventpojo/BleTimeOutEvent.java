package com.alroren.milking.model.eventpojo;

/**
 * 蓝牙连接超时
 * 
 */
public class BleTimeOutEvent {

}
