package com.alroren.milking.model.eventpojo;

/**
 * 绑定设备事件
 * */
public class BindDevEvent {

}
