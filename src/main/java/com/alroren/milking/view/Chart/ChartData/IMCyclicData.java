/*
 * Holds a list of IMArc items and caches the sum of their values in total, recomputed each time
 * the list is set through the constructor or setArcList.
 */
package com.alroren.milking.view.Chart.ChartData;

import com.alroren.milking.view.Chart.ChartModel.IMArc;

import java.util.List;

public class IMCyclicData {
    private List<IMArc> arcList;

    public List<IMArc> getArcList() {
        return arcList;
    }

    public void setArcList(List<IMArc> arcList) {
        this.arcList = arcList;
        counting();
    }

    public IMCyclicData(List<IMArc> arcList) {
        this.arcList = arcList;
        counting();
    }

    public int getTotal() {
        return total;
    }

    private int total;

    private void counting(){
        // A null list leaves total unchanged, which is zero for a new instance.
        if(arcList!=null){
            int total=0;
            for (IMArc arc:arcList){
                total+=arc.getValue();
            }
            this.total=total;
        }
    }
}
