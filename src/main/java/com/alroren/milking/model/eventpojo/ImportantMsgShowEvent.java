package com.alroren.milking.model.eventpojo;

/**
 * 重要信息显示事件
 * */
public class ImportantMsgShowEvent {

}
