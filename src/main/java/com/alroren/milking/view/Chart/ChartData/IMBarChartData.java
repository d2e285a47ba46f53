/*
 * Holds the list of IMBar items a bar chart draws; setBars replaces it and returns this for
 * chaining.
 */
package com.alroren.milking.view.Chart.ChartData;

import com.alroren.milking.view.Chart.ChartModel.IMBar;

import java.util.ArrayList;
import java.util.List;

public class IMBarChartData {
    private List<IMBar> barList=new ArrayList<>();

    /**
     * The constructor keeps the argument as given, so a null list stays null here, unlike in
     * setBars.
     */
    public IMBarChartData(List<IMBar> bars) {
        barList=bars;
    }

    public List<IMBar> getBars(){
        return barList;
    }

    public IMBarChartData setBars(List<IMBar> bars){
        if(bars==null){
            barList=new ArrayList<>();
        }else {
            barList=bars;
        }
        return this;
    }
}
