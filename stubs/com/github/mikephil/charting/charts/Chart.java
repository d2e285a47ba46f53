/*
 * Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting, not served by any registry):
 * only the members this app calls.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

import java.text.DecimalFormat;

/**
 * A chart view: draws its data over the x labels, with a y axis on each side, the x labels
 * below, then the legend and the description. A tap marks the x index nearest to it (a second
 * tap there clears the mark).
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    private static final int GRID_BACKGROUND = Color.rgb(240, 240, 240);

    protected final float density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("#0.#");
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final RectF content = new RectF();
    protected T data;
    private String description = "";
    private String noDataTextDescription;
    private boolean drawBorders;
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    /** Share of the x range drawn so far, from 0 to 1; animateX raises it. */
    private float phaseX = 1f;
    /** The x index marked by a tap, or -1. */
    protected int highlighted = -1;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    /** Drops the data; the chart then shows its no-data text. */
    public void clear() {
        data = null;
        highlighted = -1;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Text drawn at the bottom right; empty draws none. */
    public void setDescription(String description) {
        this.description = description;
    }

    /** Text shown while the chart has no data. */
    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    /** Whether a tap marks an x index. */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /** The whole x range is always in view, so there is nothing to drag. */
    public void setDragEnabled(boolean enabled) {
    }

    /** The whole x range is always in view, so there is nothing to zoom. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** The whole x range is always in view, so there is nothing to zoom. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Draws the data from left to right over durationMillis. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** The x pixel of each of count x indexes inside content. */
    protected abstract float[] xPositions(RectF content, int count);

    protected abstract void drawData(Canvas canvas, RectF content, float[] positions);

    /** Whether the entry at xIndex lies in the part of the x range drawn so far. */
    protected boolean shown(int xIndex) {
        return phaseX >= 1f || xIndex <= phaseX * (data.getXVals().size() - 1);
    }

    protected String formatValue(float value) {
        return valueFormat.format(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextSize(10 * density);
        paint.setStyle(Paint.Style.FILL);
        float pad = 8 * density;
        float gap = 4 * density;
        if (data == null) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataTextDescription != null ? noDataTextDescription : "No chart data available.",
                    getWidth() / 2f, getHeight() / 2f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        axisLeft.computeRange(data.getYMin(), data.getYMax());
        axisRight.computeRange(data.getYMin(), data.getYMax());
        float legendHeight = legend.isShown(data.getDataSets()) ? paint.getTextSize() * 2 : 0;
        content.set(pad + axisLeft.labelWidth(paint) + gap, pad,
                getWidth() - pad - axisRight.labelWidth(paint) - gap,
                getHeight() - pad - paint.getTextSize() * 1.5f - legendHeight);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setColor(GRID_BACKGROUND);
            canvas.drawRect(content, paint);
        }
        float[] positions = xPositions(content, data.getXVals().size());
        xAxis.draw(canvas, paint, content, data.getXVals(), positions);
        axisLeft.draw(canvas, paint, content, true, gap);
        axisRight.draw(canvas, paint, content, false, gap);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }
        drawData(canvas, content, positions);
        paint.setStyle(Paint.Style.FILL);
        legend.draw(canvas, paint, content.left, getHeight() - pad, density, data.getDataSets());
        if (description != null && description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - pad, getHeight() - pad, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || content.isEmpty()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float[] positions = xPositions(content, data.getXVals().size());
            int nearest = -1;
            for (int i = 0; i < positions.length; i++) {
                if (nearest < 0 || Math.abs(positions[i] - event.getX()) < Math.abs(positions[nearest] - event.getX())) {
                    nearest = i;
                }
            }
            highlighted = nearest == highlighted ? -1 : nearest;
            invalidate();
        }
        return true;
    }
}
