package com.alroren.milking.model.eventpojo;

/**
 * ota升级失败
 * 
 */
public class OTAFailedEvent {

}
