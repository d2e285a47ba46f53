/*
 * Groups walk ranges with a total time and a date for one walk summary.
 */
package com.alroren.milking.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WalkData {
	/**
	 * Starts as an empty list, so callers can add ranges without a null check.
	 */
	public List<WalkRange> walkRanges = new ArrayList<>();
	public int walkTime;
	public Date date;
}
