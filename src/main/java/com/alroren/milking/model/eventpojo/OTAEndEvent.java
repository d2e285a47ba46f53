package com.alroren.milking.model.eventpojo;

/**
 * ota升级完毕
 * 
 */
public class OTAEndEvent {

}
