/*
 * One data point: an integer X slot, a nullable Y value, an optional label, a visibility flag and
 * drawing settings for shape, radius and color. IMPointChartView uses the style constants below to
 * pick the shape it draws and YString as the label text.
 */
package com.alroren.milking.view.Chart.ChartModel;

import android.graphics.Color;

public class IMPoint {
    /**
     * In IMPointChartView, 0 draws a circle, 1 draws a square of side twice the radius, and any
     * other value draws no shape, though the label is still drawn.
     */
    public static final int CirclePointStyle=0;
    public static final int RectPointStyle=1;
    public static final int NonePointStyle=2;

    private int XValue=-1;
    private Float YValue;

    public IMPoint(int XValue, Float YValue, boolean isShow) {
        this.XValue = XValue;
        this.YValue = YValue;
        this.isShow = isShow;
    }

    /**
     * The label replaces the Y number that IMPointChartView writes above the point; an empty or
     * null label falls back to the number.
     */
    public IMPoint(int XValue, Float YValue, String ystring) {
        this.XValue = XValue;
        this.YValue = YValue;
        YString = ystring;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    private boolean isShow=true;

    private String YString;


    /**
     * 0 is CirclePointStyle.
     */
    private int PointStyle=0;
    private int radius=10;
    private int PointColor= Color.argb(255,255,145,153);


    public IMPoint(int XValue, Float YValue) {
        this.XValue = XValue;
        this.YValue = YValue;
    }

    public int getPointColor() {
        return PointColor;
    }

    public void setPointColor(int pointColor) {
        PointColor = pointColor;
    }

    public int getXValue() {
        return XValue;
    }

    public Float getYValue() {
        return YValue;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    public void setPointStyle(int PointStyle) {
        this.PointStyle = PointStyle;
    }

    public int getPointStyle() {
        return PointStyle;
    }

    public String getYString() {
        return YString;
    }

    public void setYString(String YString) {
        this.YString = YString;
    }
}
