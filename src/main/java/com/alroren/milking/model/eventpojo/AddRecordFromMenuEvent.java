/*
 * Event carrying a menu code string, stored as given by the constructor.
 */
package com.alroren.milking.model.eventpojo;

/**
 * 记录根本记录项界面到记录界面事件
 * */
public class AddRecordFromMenuEvent {
	
	public AddRecordFromMenuEvent(String code) {
		this.menuCode = code;
	}
	
	public String menuCode;

}
