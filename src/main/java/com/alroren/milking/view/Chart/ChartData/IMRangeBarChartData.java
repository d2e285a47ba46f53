/*
 * Holds the list of IMRangeBar items that IMRangeBarChartView draws; setBars replaces it and
 * returns this for chaining.
 */
package com.alroren.milking.view.Chart.ChartData;

import com.alroren.milking.view.Chart.ChartModel.IMRangeBar;

import java.util.ArrayList;
import java.util.List;

public class IMRangeBarChartData {
    private List<IMRangeBar> barList=new ArrayList<>();

    /**
     * Stores the argument as given, so null stays null; setBars swaps null for an empty list.
     */
    public IMRangeBarChartData(List<IMRangeBar> bars) {
        barList=bars;
    }

    public List<IMRangeBar> getBars(){
        return barList;
    }

    public IMRangeBarChartData setBars(List<IMRangeBar> bars){
        if(bars==null){
            barList=new ArrayList<>();
        }else {
            barList=bars;
        }
        return this;
    }
}
