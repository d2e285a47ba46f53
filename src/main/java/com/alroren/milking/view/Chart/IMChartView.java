/*
 * Provides the base of a horizontally scrollable chart. It draws Y-axis labels and line, X-axis
 * labels and line, optional horizontal grid lines and a highlighted column. Column layout values
 * (yaxisvaluewidth, spaceX, spaceY, xAxisEnd) are computed during drawing and then reused by touch
 * handling and scrolling, so drags before the first draw use unset widths. Content that scrolls is
 * shifted by chartScrollX, which stays between 0 and the negative overflow of the axis. A drag
 * moves the chart directly. Releasing after 100 px or more starts a Scroller animation of one
 * column, which computeScroll feeds back through chartScrollto. A short tap selects a column and
 * reports it to the click listener.
 */
package com.alroren.milking.view.Chart;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class IMChartView extends View {
    protected boolean AnimationEnable = false;  ///是否启动动画
    protected static final int TOTAL_PAINT_TIMES = 30; ///动画播放标识符和次数
    protected int mPaintTimes = 0; ///动画播放标识符和次数

    /**
     * Selected column. Any value outside 0 to xaxisvalues.size() - 1, such as the default -1,
     * draws no highlight.
     */
    protected int index = -1;
    protected int chartViewHeight ;  //视图的高度
    protected  int chartViewWidth ; //视图的宽度
    protected List<String> xaxisvalues = new ArrayList<String>(); //默认X轴刻度列表
    protected List<String> yaxisvalues = new ArrayList<String>(); //默认Y轴刻度列表
    protected float Xmax = 10f;
    protected float Ymax = 10f;
    protected float Xmin = 0f;
    /**
     * Ymin and Ymax bound the value range that subclasses map into the plot height.
     */
    protected float Ymin = 0f;
    protected int xaxispadding = 10;//x轴刻度值距离x轴的距离
    protected int yaxispadding = 10;//y轴刻度值距离y轴的距离

    protected Paint AxisPaint = new Paint();
    protected Paint ChartPaint = new Paint();
    protected Paint SelectPaint = new Paint();
    protected int axisvalueTextSize = 20; //“坐标刻度值字体”的大小

    /**
     * Column width in pixels. drawXaxisValues raises it to the widest X label, so it never shrinks
     * below that on its own.
     */
    protected float spaceX = 100;
    protected float spaceY = 30;

    /**
     * Widest label widths seen so far. They only grow, and the loops that measure them skip the
     * first label.
     */
    protected float xaxisvaluewidth ;
    protected float yaxisvaluewidth ;

    protected boolean yValuesLinesEnable = false ;
    protected Scroller mScroller;
    protected VelocityTracker mVelocityTracker;
    /**
     * X of the previous touch event, so each move scrolls by the distance since the last event.
     */
    protected int LastX = 0 ; 
    /**
     * Horizontal content offset, kept between getWidth() - paddingRight - xAxisEnd and 0.
     */
    protected int chartScrollX = 0 ;
    protected int chartScrollY = 0 ;
    /**
     * Set on ACTION_DOWN and cleared once an edge callback fires or the finger lifts, so each
     * gesture reports at most one edge.
     */
    private boolean chartScrollEventEnable = false;
    /**
     * Right end of the x-axis before scrolling, set by drawXaxisLine and used to clamp
     * chartScrollX.
     */
    float xAxisEnd ;

    public void setXaxispadding(int xaxispadding) {
        this.xaxispadding = xaxispadding;
    }

    public void setAnimationEnable(boolean animationEnable) {
        AnimationEnable = animationEnable;
    }

    public void setYaxispadding(int yaxispadding) {
        this.yaxispadding = yaxispadding;
    }

    /**
     * Also updates the paint directly, because init applied the text size only once.
     */
    public void setAxisvalueTextSize(int axisvalueTextSize) {
        this.axisvalueTextSize = axisvalueTextSize;
        AxisPaint.setTextSize(axisvalueTextSize);
    }


    public void setyValuesLinesEnable(boolean yValuesLinesEnable) {
        this.yValuesLinesEnable = yValuesLinesEnable;
    }

    public IMChartView(Context context) {
        super(context);
        init();
    }

    public IMChartView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }
    public IMChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public IMChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Creates the Scroller and VelocityTracker only on the first call.
     */
    protected void init(){
        if(mScroller == null)  {
            mScroller = new Scroller(getContext());
            mVelocityTracker = VelocityTracker.obtain();
        }
        AxisPaint.setColor(Color.argb(180,183,170,170));
        AxisPaint.setStrokeWidth(4);
        AxisPaint.setTextSize(axisvalueTextSize);
        SelectPaint.setColor(Color.argb(80,183,170,170));
        SelectPaint.setStyle(Paint.Style.FILL);
    }

    public float getSpaceX() {
        return spaceX;
    }

    public void setSpaceX(float spaceX) {
        this.spaceX = spaceX;
    }

    public interface onChartScrollListener {
        void onChartScrollNext();
        void onChartScrollBack() ;
    }
    public interface onChartClickListener {
        void onClick(int position) ;
    }
    private onChartScrollListener mChartScrollListener;
    private onChartClickListener mChartClickListener;
    public void setOnChartScrollListener(onChartScrollListener onChartScrollListener) {
        this.mChartScrollListener = onChartScrollListener;
    }
    public void setOnChartClickListener(onChartClickListener onChartClickListener) {
        this.mChartClickListener = onChartClickListener;
    }
    /**
     * Keeps the list reference. Passing isRefresh false defers the redraw to the caller.
     */
    public void setXaxisValues(List<String> xvalues,boolean isRefresh) {
        xaxisvalues = xvalues;
        if(isRefresh){
            invalidate();
        }
    }

    public void setYaxisValues(List<String> yvalues,float ymin,float ymax,boolean isRefresh) {
        yaxisvalues = yvalues;
        Ymax = ymax;
        Ymin = ymin;
        if(isRefresh){
            invalidate();
        }
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }
    /**
     * Scrolls so that column index - 1 starts at the left edge. For example, index 3 with spaceX
     * 100 requests an offset of -200. The clamp uses xAxisEnd from the last draw.
     */
    public void scrollX(int index){
        if (index > 0 && index< xaxisvalues.size()){
            chartScrolltoNoListener(-(int) (spaceX*(index-1)),0);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        chartViewHeight = h ;
        chartViewWidth = w ;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the tracker. onTouchEvent obtains a new one if touches arrive later.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The highlight spans one column, from the top padding down to the x-axis, shifted by the
     * current scroll.
     */
    protected void drawSelectArea(Canvas canvas){
        if(index>=0 && index<xaxisvalues.size()){
            float cx = chartScrollX +
                    getPaddingLeft()+
                    yaxisvaluewidth+yaxispadding +
                    index * spaceX + spaceX/2;
            float yEnd = chartViewHeight - getPaddingBottom() - axisvalueTextSize-xaxispadding;
            canvas.drawRect(cx-spaceX/2,getPaddingTop(),cx + spaceX/2,yEnd,SelectPaint);
        }
    }

    protected void drawXaxisLine(Canvas canvas) {
        // The axis reaches at least the visible right edge, or further when the columns need more
        // room. For example, a 50 px label area plus 12 columns of 100 px gives 1250 on a 1000 px
        // view, so chartScrollX can range from -250 to 0.
        xAxisEnd = Math.max(getWidth()-getPaddingRight(),yaxisvaluewidth+yaxispadding+getPaddingLeft()+spaceX * xaxisvalues.size()) ;
        canvas.drawLine(
                chartScrollX+yaxisvaluewidth+yaxispadding + getPaddingLeft(),
                chartViewHeight- getPaddingBottom() - axisvalueTextSize-xaxispadding,
                xAxisEnd +chartScrollX,
                chartViewHeight- getPaddingBottom() - axisvalueTextSize-xaxispadding,
                AxisPaint);
        if(yValuesLinesEnable){
            for (int i = 1; i<yaxisvalues.size(); i++){
                canvas.drawLine(
                        chartScrollX+yaxisvaluewidth+yaxispadding + getPaddingLeft(),
                        chartViewHeight- getPaddingBottom() - axisvalueTextSize-xaxispadding - i* spaceY,
                        xAxisEnd +chartScrollX,
                        chartViewHeight- getPaddingBottom() - axisvalueTextSize-xaxispadding- i* spaceY,
                        AxisPaint);
            }
        }
    }

    protected void drawXaxisValues(Canvas canvas) {
        int xaxisvaluesize = xaxisvalues.size();
        if (xaxisvaluesize == 0) {
            Log.e("XAxis ", "XaxisValuesSize == 0");
            return;
        }
        AxisPaint.setTextAlign(Paint.Align.CENTER);
        for ( int i = 1; i<xaxisvaluesize ;i++) {
            float ordinateTextWidthTemp = AxisPaint.measureText(xaxisvalues.get(i));
            if (xaxisvaluewidth < ordinateTextWidthTemp) {
                xaxisvaluewidth = ordinateTextWidthTemp;
            }
        }
        // Widening columns to the widest label keeps the centred labels from overlapping.
        spaceX = Math.max(spaceX,xaxisvaluewidth);
        for (int i = 0; i <  xaxisvaluesize  ; i++) {
            canvas.drawText(
                    xaxisvalues.get(i),
                    chartScrollX +yaxisvaluewidth+yaxispadding + getPaddingLeft() + i * spaceX + spaceX/2,
                    chartViewHeight-axisvalueTextSize/3-getPaddingBottom(), AxisPaint);
        }
    }

    // Draw YAxis values
    protected void drawYaxisValues(Canvas canvas) {
        // Labels are right-aligned at the widest label's width. Label i is drawn i * spaceY above
        // the x-axis, so the list runs from bottom to top.
        int yaxisvaluesize = yaxisvalues.size();
        if(yaxisvaluesize == 0){
            Log.e("YAxis ","YaxisValuesSize == 0");
            return;
        }
        // Integer division. For example, 370 px usable height with 5 labels gives 370 / 4 = 92,
        // not 92.5. A single label sits on the x-axis baseline.
        spaceY = (chartViewHeight -getPaddingBottom()-getPaddingTop()-xaxispadding-axisvalueTextSize)/Math.max(1, yaxisvaluesize-1);
        AxisPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 1; i < yaxisvaluesize; i++) {
            float ordinateTextWidthTemp = AxisPaint.measureText(yaxisvalues.get(i));
            if (yaxisvaluewidth < ordinateTextWidthTemp) {
                yaxisvaluewidth = ordinateTextWidthTemp;
            }
        }

        for (int i = 0; i < yaxisvaluesize; i++) {
            canvas.drawText(
                    yaxisvalues.get(i),
                    yaxisvaluewidth + getPaddingLeft(),
                    chartViewHeight -getPaddingBottom()-i*spaceY-xaxispadding-axisvalueTextSize, AxisPaint);
        }

    }

    protected void drawYaxisLine(Canvas canvas) {
        // The 2 px stroke stays on AxisPaint, so the x-axis and grid lines drawn after this also
        // use 2 px, not the 4 px set in init.
        AxisPaint.setStrokeWidth(2);
        canvas.drawLine(
                yaxisvaluewidth + getPaddingLeft() + yaxispadding,
                chartViewHeight - xaxispadding - axisvalueTextSize - getPaddingBottom(),
                yaxisvaluewidth + getPaddingLeft() + yaxispadding, getPaddingTop(), AxisPaint);
    }


    int downX ;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN :
                downX = x;
                chartScrollEventEnable = true ;
                if(!mScroller.isFinished()) {
                    // A new touch stops any running column animation, so the finger takes over at
                    // the current offset.
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE :
                int deltaX = x - LastX ;
                chartScrollby(deltaX,0);
                break;
            case MotionEvent.ACTION_UP :
                chartScrollEventEnable = false;
                mVelocityTracker.computeCurrentVelocity(1000);
                float xVelocity = mVelocityTracker.getXVelocity();
                // Release after moving at least 100 px from the down point animates exactly one
                // column. Positive velocity (a rightward swipe) moves the content right, toward
                // earlier columns.
                if(Math.abs(x-downX)>=100){
                    smoothScrollBy((int) ((xVelocity>0)?spaceX:-spaceX),0);
                }else{
                    if(mChartClickListener != null){
                        // Casting truncates toward zero. For example, a tap at x 275 with no
                        // scroll and a 50 px label area gives (275 - 50) / 100 = 2. Out-of-range
                        // results are passed to the listener as they are, and drawSelectArea
                        // ignores them.
                        index = (int) ((x-(chartScrollX+yaxisvaluewidth+yaxispadding + getPaddingLeft()))/spaceX);
                        mChartClickListener.onClick(index);
                        invalidate();
                    }
                }
                mVelocityTracker.clear();
                break;
        }
        // Updated after every event, so on ACTION_DOWN the next move measures from the press
        // point.
        LastX = x ;
        return true;
    }

    private void chartScrollby(int dx,int dy) {
        chartScrollto(chartScrollX + dx, chartScrollY + dy);
    }
    /**
     * Clamps x into the scroll range. While a drag is active and no animation is running, it fires
     * onChartScrollNext when dragging left past the end of the axis, and onChartScrollBack when
     * dragging past either end with x above 0. Scroller-driven calls never fire listeners, because
     * ACTION_UP has already cleared the gesture flag.
     */
    private void chartScrollto(int x, int y) {
        if ( xAxisEnd+x < getWidth()-getPaddingRight()) {
            chartScrollX = (int) (getWidth()-getPaddingRight()-xAxisEnd);
            if (mScroller.isFinished() && chartScrollEventEnable && mChartScrollListener != null) {
                if (x > 0) {
                    mChartScrollListener.onChartScrollBack();
                } else if (x < 0) {
                    mChartScrollListener.onChartScrollNext();
                }
                chartScrollEventEnable = false;
            }
        }else{
            chartScrollX = Math.min(x,0);
            if (mScroller.isFinished() && chartScrollEventEnable && mChartScrollListener != null) {
                if (x > 0) {
                    mChartScrollListener.onChartScrollBack();
                    chartScrollEventEnable = false;
                }
            }
        }
        chartScrollY = y;
        invalidate();
    }

    /**
     * Applies the same clamp as chartScrollto, without any listener calls.
     */
    private void chartScrolltoNoListener(int x, int y) {
        if ( xAxisEnd+x < getWidth()-getPaddingRight()) {
            chartScrollX = (int) (getWidth()-getPaddingRight()-xAxisEnd);
        }else{
            chartScrollX = Math.min(x,0);
        }
        chartScrollY = y;
        invalidate();
    }
    private void smoothScrollBy(int dx,int dy) {
        // Only starts the Scroller. The invalidate leads to computeScroll, which moves the chart
        // frame by frame.
        mScroller.startScroll(chartScrollX, chartScrollY, dx, dy);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            chartScrollto(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

}
