/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting, not served by any registry):
 * only the members this app calls.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/** The x labels under a chart, one per x index, and their grid lines. */
public class XAxis {
    public enum XAxisPosition { BOTTOM }

    private boolean drawGridLines = true;
    /** Room, in characters, kept free between two labels; labels that would crowd are skipped. */
    private int spaceBetweenLabels = 4;

    /** The labels always go below the chart, the one position there is. */
    public void setPosition(XAxisPosition position) {
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setSpaceBetweenLabels(int spaceBetweenLabels) {
        this.spaceBetweenLabels = spaceBetweenLabels;
    }

    /** Which labels are skipped is worked out again from the label widths at each draw. */
    public void resetLabelsToSkip() {
    }

    /**
     * Draws labels[i] centred at x = positions[i] under content, skipping labels so that the ones
     * drawn keep spaceBetweenLabels characters apart, and a grid line at each label drawn.
     */
    public void draw(Canvas canvas, Paint paint, RectF content, List<String> labels, float[] positions) {
        float widest = 0;
        for (String label : labels) {
            widest = Math.max(widest, paint.measureText(label));
        }
        float spacing = positions.length > 1 ? positions[1] - positions[0] : Float.MAX_VALUE;
        float needed = widest + spaceBetweenLabels * paint.measureText("h");
        int step = Math.max(1, (int) Math.ceil(needed / spacing));
        float baseline = content.bottom + paint.getTextSize() * 1.2f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < positions.length && i < labels.size(); i += step) {
            if (drawGridLines) {
                paint.setColor(Color.LTGRAY);
                paint.setStrokeWidth(1);
                canvas.drawLine(positions[i], content.top, positions[i], content.bottom, paint);
            }
            paint.setColor(Color.DKGRAY);
            canvas.drawText(labels.get(i), positions[i], baseline, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
