/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting, not served by any registry):
 * only the members this app calls.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.data.DataSet;

import java.util.List;

/** The key under a chart: for each labelled data set, a short line in its colour and its label. */
public class Legend {
    public enum LegendForm { LINE }

    private boolean enabled = true;
    /** Length of each key line, in dp. */
    private float formSize = 8f;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Each key is drawn as a line, the one form there is. */
    public void setForm(LegendForm form) {
    }

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Whether the legend shows anything for these sets: it is enabled and one set has a label. */
    public boolean isShown(List<? extends DataSet<?>> sets) {
        if (enabled) {
            for (DataSet<?> set : sets) {
                if (set.getLabel() != null && set.getLabel().length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Draws the keys in a row from x, with their text's baseline at y. */
    public void draw(Canvas canvas, Paint paint, float x, float y, float density,
                     List<? extends DataSet<?>> sets) {
        if (!isShown(sets)) {
            return;
        }
        float middle = y - paint.getTextSize() / 3;
        for (DataSet<?> set : sets) {
            String label = set.getLabel();
            if (label == null || label.length() == 0) {
                continue;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * density);
            paint.setColor(set.getColor());
            canvas.drawLine(x, middle, x + formSize * density, middle, paint);
            x += formSize * density + 4 * density;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            canvas.drawText(label, x, y, paint);
            x += paint.measureText(label) + 10 * density;
        }
    }
}
