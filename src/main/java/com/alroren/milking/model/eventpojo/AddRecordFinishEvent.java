/*
 * Event holding a refresh flag set at construction; date stays null until setDate is called.
 */
package com.alroren.milking.model.eventpojo;

import java.util.Date;

public class AddRecordFinishEvent {
	public boolean isRefresh;
	public Date date;

	public AddRecordFinishEvent(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public void setDate(Date date) {
		this.date = date;
	}

}
