/*
 * Groups five ChartData lists for feeding charts; each list is null until assigned.
 */
package com.alroren.milking.model;

import java.util.List;

public class YingyangData {
	public List<ChartData> feedMilkList;
	public List<ChartData> feedBreastList;
	public List<ChartData> feedBreastTimeList;
	public List<ChartData> feedFoodList;
	public List<ChartData> feedMilkingList;
}
