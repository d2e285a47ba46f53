/*
 * A bar placed at an integer X slot and made of one or more vertical segments, each a Range
 * between two values, all drawn with the bar's shared width and color. IMRangeBarChartView draws
 * one rectangle per Range.
 */
package com.alroren.milking.view.Chart.ChartModel;

import android.graphics.Color;

import java.util.List;

public class IMRangeBar {
    private int XValue=-1;
    /**
     * IMRangeBarChartView skips the bar when this is null.
     */
    private List<Range> rangeList;
    private float barWidth=20;
    private int barColor= Color.argb(255,255,145,153);

    public IMRangeBar(int XValue, List<Range> rangeList) {
        this.XValue = XValue;
        this.rangeList = rangeList;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public int getXValue() {
        return XValue;
    }

    public void setXValue(int XValue) {
        this.XValue = XValue;
    }

    public List<Range> getRangeList() {
        return rangeList;
    }

    public void setRangeList(List<Range> rangeList) {
        this.rangeList = rangeList;
    }

    /**
     * One vertical segment; IMRangeBarChartView maps StartValue to the rectangle's top edge and
     * EndValue to its bottom edge, and animates from the StartValue edge toward EndValue.
     */
    public static class Range{
        private Float StartValue;
        private Float EndValue;

        /**
         * Takes primitive floats, so a Range built here holds no nulls; only the setters can store
         * one.
         */
        public Range(float startValue, float endValue) {
            StartValue = startValue;
            EndValue = endValue;
        }

        public Float getStartValue() {
            return StartValue;
        }

        public void setStartValue(Float startValue) {
            StartValue = startValue;
        }

        public Float getEndValue() {
            return EndValue;
        }

        public void setEndValue(Float endValue) {
            EndValue = endValue;
        }
    }
}
