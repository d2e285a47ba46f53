/*
 * One food entry with an id, date, food name, type and integer amount.
 */
package com.alroren.milking.model;

import java.util.Date;

public class NutritionRecord {
    public Integer id;
    public Date date;
    public String foodName;
    public Integer type;
    public int amount;
}
