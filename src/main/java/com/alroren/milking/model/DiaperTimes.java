/*
 * Like DiaperData but keyed by a date string and without a total count.
 */
package com.alroren.milking.model;

public class DiaperTimes {
    public String date;
    public int pees;
    public int shits;
    public int others;
}
