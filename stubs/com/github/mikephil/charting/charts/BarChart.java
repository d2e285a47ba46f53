/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting, not served by any registry):
 * only the members this app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Draws one bar per entry from 0 to its value. Each x index gets an equal slot, shared side by
 * side between the data sets; the marked x index's bars are shaded.
 */
public class BarChart extends Chart<BarData> {
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a grey bar fills each bar's full height behind it. */
    public void setDrawBarShadow(boolean drawBarShadow) {
        this.drawBarShadow = drawBarShadow;
    }

    /** Whether values go above the bars' tops rather than just inside them. */
    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        this.drawValueAboveBar = drawValueAboveBar;
    }

    @Override
    protected float[] xPositions(RectF content, int count) {
        float[] positions = new float[count];
        for (int i = 0; i < count; i++) {
            positions[i] = content.left + content.width() * (i + 0.5f) / count;
        }
        return positions;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, float[] positions) {
        List<BarDataSet> sets = data.getDataSets();
        float slot = content.width() / Math.max(1, data.getXVals().size());
        float barWidth = slot / Math.max(1, sets.size());
        float zero = getAxisLeft().toPixel(0f, content);
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            float space = barWidth * set.getBarSpacePercent() / 100f;
            for (BarEntry e : set.getYVals()) {
                if (!shown(e.getXIndex())) {
                    continue;
                }
                float left = content.left + slot * e.getXIndex() + barWidth * s + space / 2;
                float right = left + barWidth - space;
                float value = getAxisLeft().toPixel(e.getVal(), content);
                float top = Math.min(value, zero);
                float bottom = Math.max(value, zero);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(left, top, right, bottom, paint);
                if (e.getXIndex() == highlighted) {
                    paint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(left, top, right, bottom, paint);
                }
                if (data.isDrawValues()) {
                    paint.setColor(Color.DKGRAY);
                    paint.setTextAlign(Paint.Align.CENTER);
                    float y = drawValueAboveBar ? top - 4 * density : top + paint.getTextSize() + 2 * density;
                    canvas.drawText(formatValue(e.getVal()), (left + right) / 2, y, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                }
            }
        }
    }
}
