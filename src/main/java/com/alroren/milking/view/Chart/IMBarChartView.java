/*
 * Renders a scrollable bar chart on top of the axes, labels, scrolling and selection handled by
 * IMChartView. Bars come from an IMBarChartData set with setDataSet. Each bar is centred in its X
 * column and rises from the x-axis to a height scaled between Ymin and Ymax, with its value drawn
 * above it. With animation on, bars grow over TOTAL_PAINT_TIMES frames, and each frame schedules
 * the next.
 */
package com.alroren.milking.view.Chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.alroren.milking.view.Chart.ChartData.IMBarChartData;
import com.alroren.milking.view.Chart.ChartModel.IMBar;

public class IMBarChartView extends IMChartView {
    private IMBarChartData data;

    public IMBarChartView(Context context) {
        super(context);
    }

    public IMBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IMBarChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Resets the frame counter so that a new data set replays the grow animation when animation is
     * on.
     */
    public void setDataSet(IMBarChartData data){
        this.data = data;
        this.mPaintTimes = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The Y-axis labels and line are drawn first and left unclipped. drawYaxisValues also
        // measures yaxisvaluewidth, which the clip rectangle below needs.
        super.onDraw(canvas);
        drawYaxisValues(canvas);
        drawYaxisLine(canvas);
        int clipRestoreCount = canvas.save();
        // 裁剪出Y轴右侧的绘制区域
        Rect rect = new Rect((int) (getPaddingLeft() + yaxisvaluewidth+yaxispadding + AxisPaint.getStrokeWidth()),
                0,
                chartViewWidth - getPaddingRight(),
                chartViewHeight - getPaddingBottom());
        // Everything drawn after this point moves with chartScrollX. Clipping it keeps scrolled
        // columns from drawing over the Y-axis labels. drawXaxisValues must run before the bars,
        // because it can widen spaceX and it sets AxisPaint to centre alignment, which the value
        // labels rely on.
        canvas.clipRect(rect);
        drawXaxisValues(canvas);
        drawXaxisLine(canvas);
        drawChartRect(canvas);
        drawSelectArea(canvas);
        canvas.restoreToCount(clipRestoreCount);
    }

    /**
     * Skips bars whose X value is -1, whose Y value is null, or whose Y value is not above Ymin.
     * Values above Ymax are drawn at Ymax height, while the printed label still shows the real
     * value.
     */
    private void drawChartRect(Canvas canvas){
        if(data!=null && data.getBars()!= null &&data.getBars().size() >0){
            ChartPaint.setAntiAlias(true);
            ChartPaint.setStrokeWidth(1);
            ChartPaint.setStyle(Paint.Style.FILL);
            // yEnd is the x-axis line, so bars grow upward from it.
            float yEnd = chartViewHeight - getPaddingBottom() - axisvalueTextSize-xaxispadding;
            for (IMBar bar:data.getBars()){
                if(-1 == bar.getXValue()) continue;
                if(bar.getYValue() == null) continue;
                if(bar.getYValue()<=Ymin) continue;
                ChartPaint.setColor(bar.getBarColor());
                float cx = chartScrollX+
                        getPaddingLeft()+
                        yaxisvaluewidth+yaxispadding +
                        bar.getXValue() * spaceX + spaceX/2;
                // Maps the value linearly into the plot height. For example, with Ymin 0, Ymax 10,
                // a value of 5, a 400 px plot and no top padding, cy = (1 - 0.5) * 400 = 200.
                float cy =  getPaddingTop() +
                        (1-(Math.min(bar.getYValue().floatValue(),Ymax)-Ymin)/(Ymax-Ymin))*
                                (chartViewHeight-getPaddingTop() - getPaddingBottom() - axisvalueTextSize-xaxispadding);
                if(AnimationEnable&&mPaintTimes<TOTAL_PAINT_TIMES){
                    // On frame n the bar reaches n/30 of its full height. On frame 15 of the
                    // example it would span from yEnd up to yEnd - (yEnd - 200) / 2.
                    canvas.drawRect(cx-bar.getBarWidth()/2f,yEnd- (yEnd-cy)*((float)mPaintTimes/(float)TOTAL_PAINT_TIMES),cx + bar.getBarWidth()/2f,yEnd,ChartPaint);
                }else{
                    canvas.drawRect(cx-bar.getBarWidth()/2f,cy,cx + bar.getBarWidth()/2f,yEnd,ChartPaint);
                }
                canvas.drawText(""+bar.getYValue(),cx,cy-10,AxisPaint);
            }
            // The counter advances once per draw, not once per bar, and each frame requests the
            // next one until TOTAL_PAINT_TIMES is reached.
            if(AnimationEnable&&mPaintTimes<TOTAL_PAINT_TIMES ){
                mPaintTimes++;
                invalidate();
            }
        }
    }
}
