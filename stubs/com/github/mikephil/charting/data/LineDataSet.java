/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting, not served by any registry):
 * only the members this app calls.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** A series drawn as a line through its entries, with a circle on each one. Sizes are in dp. */
public class LineDataSet extends DataSet<Entry> {
    private float lineWidth = 1f;
    private float circleSize = 4f;
    private int circleColor = Color.rgb(66, 133, 244);
    private int highLightColor = Color.rgb(255, 187, 115);
    /** Colour of the area under the line; kept, but that area is only drawn when asked for. */
    private int fillColor = Color.rgb(66, 133, 244);

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void setCircleSize(float circleSize) {
        this.circleSize = circleSize;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int highLightColor) {
        this.highLightColor = highLightColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
}
