package com.alroren.milking.model.eventpojo;

/**
 * 婴幼儿信息跟新
 */
public class BabyInfoUpdateEvent {

}
