package com.alroren.milking.model;

import java.util.List;

/**
 * Groups the sport and water ChartData lists; both start null.
 */
public class YuleData {
	public List<ChartData> sportList;
	public List<ChartData> waterList;
}
