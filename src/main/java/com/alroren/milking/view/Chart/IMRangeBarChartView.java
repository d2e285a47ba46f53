/*
 * Draws IMRangeBar items as vertical segments on top of the axes from IMChartView. setDataSet
 * stores the data and requests a redraw; onDraw draws the Y axis, clips to the plot area right of
 * the Y axis labels, then draws the X axis, the bars and the selection area. Each Range becomes
 * one filled rectangle of the bar's width centered on its X slot, and while animation is on every
 * rectangle grows over the first 30 frames.
 */
package com.alroren.milking.view.Chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.alroren.milking.view.Chart.ChartData.IMRangeBarChartData;
import com.alroren.milking.view.Chart.ChartModel.IMRangeBar;

public class IMRangeBarChartView extends IMChartView {
    private IMRangeBarChartData data;

    public IMRangeBarChartView(Context context) {
        super(context);
    }

    public IMRangeBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMRangeBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IMRangeBarChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setDataSet(IMRangeBarChartData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawYaxisValues(canvas);
        drawYaxisLine(canvas);

        int save= canvas.save();
        canvas.clipRect(new Rect((int) (getPaddingLeft()+yaxisvaluewidth+yaxispadding+AxisPaint.getStrokeWidth()),0,chartViewWidth-getPaddingRight(),chartViewHeight-getPaddingBottom()));

        drawXaxisValues(canvas);
        drawXaxisLine(canvas);
        drawChartRect(canvas);
        drawSelectArea(canvas);
        canvas.restoreToCount(save);


    }


    private void drawChartRect(Canvas canvas) {
        if(data==null||data.getBars()==null||data.getBars().size()<=0){
            return;
        }
        ChartPaint.setAntiAlias(true);
        ChartPaint.setStrokeWidth(1);
        ChartPaint.setStyle(Paint.Style.FILL);

        float baseline=chartViewHeight-getPaddingBottom()-axisvalueTextSize-xaxispadding;
        for (IMRangeBar bar: data.getBars()){
            // Bars with no X slot or no range list are skipped.
            if(-1==bar.getXValue()) continue;
            if(bar.getRangeList()==null) continue;
            ChartPaint.setColor(bar.getBarColor());
            float centerx=chartScrollX+getPaddingLeft()+yaxisvaluewidth+yaxispadding+bar.getXValue()*spaceX+spaceX/2;
            for (IMRangeBar.Range range:bar.getRangeList()){
                // Both edges use the point view's linear Y mapping with values above Ymax clamped;
                // e.g. Ymin 0, Ymax 100, plot height 400 and a Range from 80 to 20 give top 80 and
                // bottom 320 below the top padding.
                float top=getPaddingTop()+(1-(Math.min(range.getStartValue(),Ymax)-Ymin)/(Ymax-Ymin))*(chartViewHeight-getPaddingTop()-getPaddingBottom()-axisvalueTextSize-xaxispadding);
                float bottom=getPaddingTop()+(1-(Math.min(range.getEndValue(),Ymax)-Ymin)/(Ymax-Ymin))*(chartViewHeight-getPaddingTop()-getPaddingBottom()-axisvalueTextSize-xaxispadding);
                if(AnimationEnable&&mPaintTimes<30){
                    // The edge opposite top moves toward bottom by mPaintTimes/30 of the span; at
                    // frame 15 the example above reaches 80 + 240 × 0.5 = 200.
                    float thisbottom=top-(top-bottom)*(mPaintTimes/30f);
                    canvas.drawRect(centerx-bar.getBarWidth()/2,thisbottom,centerx+bar.getBarWidth()/2,top,ChartPaint);
                }else {
                    canvas.drawRect(centerx - bar.getBarWidth() / 2, bottom, centerx + bar.getBarWidth() / 2, top, ChartPaint);
                }
            }
        }
        // Advances the shared frame counter once per draw, not per bar, and requests another draw
        // until 30 frames pass.
        if(AnimationEnable&&mPaintTimes<30){
            mPaintTimes++;
            invalidate();
        }
    }
}
