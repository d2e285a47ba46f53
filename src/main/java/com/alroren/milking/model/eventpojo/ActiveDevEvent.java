package com.alroren.milking.model.eventpojo;

/**
 * 激活设置事件
 * */
public class ActiveDevEvent {

}
