package com.alroren.milking.model.eventpojo;

/**
 * 设备正在连接
 * */
public class DevConnectingEvent {

}
