package com.alroren.milking.model.eventpojo;

/**
 * 信息更新事件 
 * */
public class UpdateChargeInfoEvent {

}
