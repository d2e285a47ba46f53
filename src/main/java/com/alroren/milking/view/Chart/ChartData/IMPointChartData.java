/*
 * Stores and returns the exact list object passed in, without copying it; a null list stays null.
 */
package com.alroren.milking.view.Chart.ChartData;

import com.alroren.milking.view.Chart.ChartModel.IMPoint;

import java.util.List;

/**
 * The points IMPointChartView draws, kept as given.
 */
public class IMPointChartData {
    private List<IMPoint> pointList;

    public IMPointChartData(List<IMPoint> points) {
        pointList=points;
    }

    public List<IMPoint> getPoints(){
        return pointList;
    }
}
