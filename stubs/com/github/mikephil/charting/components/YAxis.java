/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting, not served by any registry):
 * only the members this app calls.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A value axis beside a chart. Its range runs from 0 (or the lowest value, if below 0) to the
 * highest value plus spaceTop percent of the range; its labels are spread over that range.
 */
public class YAxis {
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private final DecimalFormat defaultFormat = new DecimalFormat("#0.##");
    private final List<Float> labels = new ArrayList<>();
    private boolean inverted;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private int labelCount = 6;
    private boolean forceLabels;
    private float spaceTop = 10f;
    private YAxisValueFormatter valueFormatter;
    private float axisMin;
    private float axisMax = 1f;

    /** Inverted, the lowest value is at the top. */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    /**
     * Number of labels. Forced, exactly count labels split the range evenly; else at most about
     * count labels fall on round steps (1, 2 or 5 times a power of ten).
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
        forceLabels = force;
    }

    /** The labels always go outside the chart area, the one position there is. */
    public void setPosition(YAxisLabelPosition position) {
    }

    /** Room above the highest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setValueFormatter(YAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** Sets the axis range and its labels for data between dataMin and dataMax. */
    public void computeRange(float dataMin, float dataMax) {
        axisMin = Math.min(0f, dataMin);
        float top = Math.max(0f, dataMax);
        if (top <= axisMin) {
            top = axisMin + 1f;
        }
        axisMax = top + (top - axisMin) * spaceTop / 100f;
        labels.clear();
        float range = axisMax - axisMin;
        if (forceLabels) {
            for (int i = 0; i < labelCount; i++) {
                labels.add(axisMin + range * i / (labelCount - 1));
            }
            return;
        }
        double raw = range / (labelCount - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        double step = (n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * magnitude;
        for (double v = Math.ceil(axisMin / step) * step; v <= axisMax + step * 1e-6; v += step) {
            labels.add((float) v);
        }
    }

    /** The y pixel of value inside content. */
    public float toPixel(float value, RectF content) {
        float share = (value - axisMin) / (axisMax - axisMin);
        return inverted ? content.top + share * content.height() : content.bottom - share * content.height();
    }

    private String format(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : defaultFormat.format(value);
    }

    /** Width the labels take beside the chart area. */
    public float labelWidth(Paint paint) {
        float widest = 0;
        if (drawLabels) {
            for (float v : labels) {
                widest = Math.max(widest, paint.measureText(format(v)));
            }
        }
        return widest;
    }

    /** Draws the axis line, grid lines and labels on the left or right side of content. */
    public void draw(Canvas canvas, Paint paint, RectF content, boolean left, float gap) {
        float x = left ? content.left : content.right;
        paint.setStrokeWidth(1);
        if (drawAxisLine) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float v : labels) {
            float y = toPixel(v, content);
            if (drawGridLines) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (drawLabels) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(format(v), left ? x - gap : x + gap, y + paint.getTextSize() / 3, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
