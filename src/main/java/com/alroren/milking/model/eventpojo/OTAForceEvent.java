package com.alroren.milking.model.eventpojo;

/**
 * 软件升级提示界面
 * 
 */
public class OTAForceEvent {

}
