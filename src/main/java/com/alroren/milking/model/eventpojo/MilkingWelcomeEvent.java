package com.alroren.milking.model.eventpojo;

/**
 * 欢迎页进入挤奶界面事件
 * */
public class MilkingWelcomeEvent {

}
