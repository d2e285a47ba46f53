/*
 * One date's feeding totals: times and amounts for milk, milking, breast and nutrition, plus the
 * number of food feeds.
 */
package com.alroren.milking.model;

import java.util.Date;

public class NutritionData {
    public Date date;
    public int milkTimes;
    public int foodTimes;
    public int milkAmount;
    public int milkingTimes;
    public int milkingAmount;
    public int breastTimes;
    public int breastAmount;
    public int nutritionTimes;
    public int nutritionAmount;
}
