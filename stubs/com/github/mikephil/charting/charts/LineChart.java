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

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each data set as a line through its entries in order, with a circle on each entry, the
 * value above it when the data draws values, and the marked x index as a line in the set's
 * highlight colour. The x labels span the full width.
 */
public class LineChart extends Chart<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static float xOf(int xIndex, RectF content, int count) {
        return count > 1 ? content.left + content.width() * xIndex / (count - 1) : content.centerX();
    }

    @Override
    protected float[] xPositions(RectF content, int count) {
        float[] positions = new float[count];
        for (int i = 0; i < count; i++) {
            positions[i] = xOf(i, content, count);
        }
        return positions;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, float[] positions) {
        int count = data.getXVals().size();
        for (LineDataSet set : data.getDataSets()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            float lastX = 0;
            float lastY = 0;
            boolean first = true;
            for (Entry e : set.getYVals()) {
                if (!shown(e.getXIndex())) {
                    continue;
                }
                float x = xOf(e.getXIndex(), content, count);
                float y = getAxisLeft().toPixel(e.getVal(), content);
                if (!first) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                first = false;
                lastX = x;
                lastY = y;
            }
            float radius = set.getCircleSize() * density;
            for (Entry e : set.getYVals()) {
                if (!shown(e.getXIndex())) {
                    continue;
                }
                float x = xOf(e.getXIndex(), content, count);
                float y = getAxisLeft().toPixel(e.getVal(), content);
                // The mark is drawn only as a vertical line in this stub, whereas MPAndroidChart
                // draws a crosshair of a vertical and a horizontal line through the highlighted
                // point.
                if (e.getXIndex() == highlighted) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(density);
                    paint.setColor(set.getHighLightColor());
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                // Each circle is drawn solid in this stub, whereas MPAndroidChart by default draws
                // a hole in its centre.
                canvas.drawCircle(x, y, radius, paint);
                if (data.isDrawValues()) {
                    paint.setColor(Color.DKGRAY);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(e.getVal()), x, y - radius - 4 * density, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                }
            }
        }
    }
}
