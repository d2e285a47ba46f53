package com.alroren.milking.model.eventpojo;

/**
 * 挤奶事件
 */
public class MilkingEvent {

}
