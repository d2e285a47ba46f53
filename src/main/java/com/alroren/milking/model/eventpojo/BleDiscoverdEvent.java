package com.alroren.milking.model.eventpojo;

/**
 * 进入蓝牙界面后发现设备事件
 * */
public class BleDiscoverdEvent {

}
