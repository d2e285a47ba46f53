package com.alroren.milking.view.Chart.ChartModel;

import android.graphics.Color;

/**
 * One slice of the ring chart: a caption drawn under the ring, a count that sets its share of the
 * circle, and its colour.
 */
public class IMArc {
    private String name;
    private int value;
    private int color= Color.argb(255,255,145,153);

    public IMArc(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
