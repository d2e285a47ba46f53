/*
 * Draws a scatter chart of IMPoint items on top of the axes from IMChartView, with a text label
 * above each point. setDataSet stores the data and requests a redraw. onDraw draws the Y axis
 * first, then clips to the plot area right of the Y axis labels and draws the X axis, the points
 * and the selection area inside it. Layout values (spaceX, Ymin, Ymax, chartScrollX, text sizes,
 * paddings) and the animation counter mPaintTimes are inherited.
 */
package com.alroren.milking.view.Chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alroren.milking.view.Chart.ChartData.IMPointChartData;
import com.alroren.milking.view.Chart.ChartModel.IMPoint;

public class IMPointChartView extends IMChartView {
    private IMPointChartData data;

    public IMPointChartView(Context context) {
        super(context);
    }

    public IMPointChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMPointChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IMPointChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setDataSet(IMPointChartData data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawYaxisValues(canvas);
        drawYaxisLine(canvas);

        // The clip keeps content shifted by chartScrollX from drawing over the Y axis labels;
        // restoreToCount removes it once the selection area is drawn.
        int save= canvas.save();
        canvas.clipRect(new Rect((int) (getPaddingLeft()+yaxisvaluewidth+yaxispadding+AxisPaint.getStrokeWidth()),0,chartViewWidth-getPaddingRight(),chartViewHeight-getPaddingBottom()));

        drawXaxisValues(canvas);
        drawXaxisLine(canvas);
        drawChartRect(canvas);
        drawSelectArea(canvas);
        canvas.restoreToCount(save);


    }


    private void drawChartRect(Canvas canvas) {
        if(data==null||data.getPoints()==null||data.getPoints().size()<=0){
            return;
        }
        // Position of the current point in the list, counting from 1, used to reveal points in
        // order while animating.
        int currnum=0;
        ChartPaint.setAntiAlias(true);
        ChartPaint.setStrokeWidth(1);
        ChartPaint.setStyle(Paint.Style.FILL);
        ChartPaint.setTextSize(20);

        for (IMPoint point: data.getPoints()){
            currnum++;
            // Points with no X slot, no Y value, or a Y value at or below Ymin are skipped, but
            // they still advance currnum.
            if(-1==point.getXValue()) continue;
            if(point.getYValue()==null) continue;
            if(point.getYValue()<=Ymin) continue;
            ChartPaint.setColor(point.getPointColor());
            // Y maps linearly from Ymin at the bottom of the plot height to Ymax at its top, with
            // values above Ymax drawn at Ymax; e.g. Ymin 0, Ymax 100, plot height 400 and Y 25
            // give 300 below the top padding. X is the slot's center, so slot 2 with spaceX 40
            // sits 100 right of the plot's left edge plus the scroll.
            float movex=chartScrollX+getPaddingLeft()+yaxisvaluewidth+yaxispadding;
            float centerx=movex+point.getXValue()*spaceX+spaceX/2;
            float centery=getPaddingTop()+(1-(Math.min(point.getYValue(),Ymax)-Ymin)/(Ymax-Ymin))*(chartViewHeight-getPaddingTop()-getPaddingBottom()-axisvalueTextSize-xaxispadding);
            // For the first frames a point's shape is drawn only once currnum/size is within
            // mPaintTimes/30, e.g. 10 points at frame 15 show points 1 to 5; at frame 30 all show.
            // Labels are drawn for every kept point at every frame.
            if(AnimationEnable&&mPaintTimes<=30){
                if((float)currnum/data.getPoints().size()<=mPaintTimes/30f) {
                    switch (point.getPointStyle()) {
                        case IMPoint.CirclePointStyle:
                            canvas.drawCircle(centerx,centery,point.getRadius(),ChartPaint);
                            break;
                        case IMPoint.RectPointStyle:
                            canvas.drawRect(centerx-point.getRadius(),centery-point.getRadius(),centerx+point.getRadius(),centery+point.getRadius(),ChartPaint);
                            break;
                    }
                }
            }else {
                // A style other than circle or square draws no shape here.
                switch (point.getPointStyle()) {
                    case IMPoint.CirclePointStyle:
                        canvas.drawCircle(centerx,centery,point.getRadius(),ChartPaint);
                        break;
                    case IMPoint.RectPointStyle:
                        canvas.drawRect(centerx-point.getRadius(),centery-point.getRadius(),centerx+point.getRadius(),centery+point.getRadius(),ChartPaint);
                        break;
                }
            }
            //如果设置了提示文字
            if(!TextUtils.isEmpty(point.getYString()))
                canvas.drawText(point.getYString(),centerx,centery-point.getRadius()-10,AxisPaint);
            else
                canvas.drawText(point.getYValue()+"",centerx,centery-point.getRadius()-10,AxisPaint);
        }
        // Each draw advances the frame counter and requests another, stopping at 30 frames, after
        // which every point is drawn in full.
        if(AnimationEnable&&mPaintTimes<30){
            mPaintTimes++;
            invalidate();
        }
    }
}
