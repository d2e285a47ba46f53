package com.alroren.milking.model.eventpojo;

/**
 * 设备绑定事件
 * */
public class DevBindEvent {

}
