/*
 * Holds one start/end time pair, stored by reference as passed in.
 */
package com.alroren.milking.model;

import java.util.Date;

public class WalkRange {
	public Date startTime;
	public Date endTime;

	public WalkRange(Date startTime, Date endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

}
