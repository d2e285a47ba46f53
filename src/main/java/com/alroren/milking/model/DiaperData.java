/*
 * One date's diaper count with separate pees, shits and others counters.
 */
package com.alroren.milking.model;

import java.util.Date;

public class DiaperData {
    public Date date;
    public int dipertimes;
    public int pees;
    public int shits;
    public int others;
}
