/*
 * Chart series for sleep, wc, medicine and fever, one ChartData list each.
 */
package com.alroren.milking.model;

import java.util.List;

public class JiankangData {
    public List<ChartData> sleepList;
    public List<ChartData> wcList;
    public List<ChartData> medicineList;
    public List<ChartData> feverList;


}
