/*
 * Event carrying one Date, held by reference exactly as passed in.
 */
package com.alroren.milking.model.eventpojo;

import java.util.Date;

public class HomeRefreshEvent {
	public Date date;

	public HomeRefreshEvent(Date date) {
		this.date = date;
	}
}
