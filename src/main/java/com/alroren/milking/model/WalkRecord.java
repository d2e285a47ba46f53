/*
 * Record subtype adding a time amount and an end time.
 */
package com.alroren.milking.model;

import java.util.Date;

public class WalkRecord extends Record {

	public int timeAmount;
	public Date endTime;

}
