package com.alroren.milking.model.eventpojo;

/**
 * 挤奶数据返回提醒事件
 * */
public class MilkingInfoGetEvent {

}
