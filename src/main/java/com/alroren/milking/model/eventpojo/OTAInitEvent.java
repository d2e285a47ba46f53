package com.alroren.milking.model.eventpojo;

/**
 * ota初始化事件
 * 
 */
public class OTAInitEvent {

}
