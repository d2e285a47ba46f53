package com.alroren.milking.model.eventpojo;

/**
 * 设备状态查询事件
 * */
public class DevStatusEvent {

}
