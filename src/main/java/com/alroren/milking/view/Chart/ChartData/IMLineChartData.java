package com.alroren.milking.view.Chart.ChartData;

import com.alroren.milking.view.Chart.ChartModel.IMLine;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines IMLineChartView draws: the reference curves given at first, then the baby's own line
 * added on top. A null list starts empty.
 */
public class IMLineChartData {
    private List<IMLine> lineList;

    public IMLineChartData(List<IMLine> lines) {
        lineList=lines==null?new ArrayList<IMLine>():lines;
    }

    public List<IMLine> getLines(){
        return lineList;
    }

    public void addLine(IMLine line){
        lineList.add(line);
    }
}
