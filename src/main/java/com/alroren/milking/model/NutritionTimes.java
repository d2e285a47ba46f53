/*
 * Per-date counts of milk, food, breast and milking feeds.
 */
package com.alroren.milking.model;

public class NutritionTimes {
    public String date;
    public int feedMilk;
    public int feedFood;
    public int feedBreast;
    public int feedMilking;
}
