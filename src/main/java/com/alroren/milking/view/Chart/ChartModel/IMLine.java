/*
 * A line series: an ordered list of IMPoint items plus settings for the line (color, width, curve
 * flag) and for its points (style, radius). It only holds values and draws nothing itself.
 */
package com.alroren.milking.view.Chart.ChartModel;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class IMLine {
    private List<IMPoint> points=new ArrayList<>();
    private int linecolor= Color.argb(255,255,145,153);
    private float linewidth=4;
    /**
     * Takes one of the IMPoint style constants: CirclePointStyle, RectPointStyle or
     * NonePointStyle.
     */
    private int PointStyle=IMPoint.CirclePointStyle;
    private int radius=10;
    /**
     * Defaults to IMPoint.CirclePointStyle, the same constant set used for point styles.
     */
    private int LineStyle=IMPoint.CirclePointStyle;
    private boolean isCurve=false;

    public int getLineStyle() {
        return LineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.LineStyle = lineStyle;
    }

    public boolean isCurve() {
        return isCurve;
    }

    public void setCurve(boolean curve) {
        isCurve = curve;
    }

    /**
     * Stores the given list as is, null included, replacing the empty default list.
     */
    public void setPoints(List<IMPoint> points) {
        this.points = points;
    }

    public List<IMPoint> getPoints() {
        return points;
    }

    public int getLinecolor() {
        return linecolor;
    }

    public float getLinewidth() {
        return linewidth;
    }

    public void setLinecolor(int linecolor) {
        this.linecolor = linecolor;
    }

    public void setLinewidth(float linewidth) {
        this.linewidth = linewidth;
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
}
