/*
 * One bar of a bar chart: an integer X slot, a Y value, and drawing settings for width and color
 * with defaults.
 */
package com.alroren.milking.view.Chart.ChartModel;

import android.graphics.Color;

public class IMBar {
    /**
     * Defaults to -1 when no X slot is given.
     */
    private int XValue=-1;
    private float barWidth=20;
    private int barColor= Color.argb(255,255,145,153);
    /**
     * Boxed so the setter can store null; the constructor always sets it from a primitive float.
     */
    private Float YValue;

    public IMBar(int XValue, float YValue) {
        this.XValue = XValue;
        this.YValue = YValue;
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

    public Float getYValue() {
        return YValue;
    }

    public void setYValue(Float YValue) {
        this.YValue = YValue;
    }
}
