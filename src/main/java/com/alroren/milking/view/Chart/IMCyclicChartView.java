/*
 * Draws a ring chart in which each arc of the data gets a stroked slice of one circle, sized by
 * its share of the total, with a row of coloured labels along the bottom. onMeasure stores the
 * measured size, and onDraw uses it to draw the labels first and then the ring, whose centre sits
 * above the label strip. setData resets the frame counter. With animation on, each drawCircle pass
 * grows every sweep by one thirtieth and calls invalidate until the counter reaches
 * TOTAL_PAINT_TIMES.
 */
package com.alroren.milking.view.Chart;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.alroren.milking.view.Chart.ChartData.IMCyclicData;
import com.alroren.milking.view.Chart.ChartModel.IMArc;

//环形渲染
public class IMCyclicChartView extends View {
    /**
     * When null, both drawTips and drawCircle return without drawing anything.
     */
    private IMCyclicData data;
    private Paint chartPaint = new Paint();
    private Paint tipsPaint = new Paint();
    //渲染圆弧的宽度
    private float CircleWidth = 30;
    //渲染圆弧的半径
    private int CircleRadius = 200;
    //圆弧与描述之间间距
    private static final int ArcPadding = 10;
    //渲染描述的边距
    private static final int TipsPadding = 5;
    //是否显示描述
    private boolean showTips = true;
    //描述的高度
    private int tipsHeight = 30;
    //描述的文字大小
    private float tipsTextSize = 15;

    //当前View的宽度
    private int ChartWidth;
    //当前View的高度
    private int ChartHeight;

    //控制是否开启动画
    protected boolean AnimationEnable = false;
    //动画显示次数
    protected static final int TOTAL_PAINT_TIMES = 30;
    /**
     * Animation frame counter running from 0 to TOTAL_PAINT_TIMES; drawCircle advances it and
     * setData sets it back to 0.
     */
    protected int mPaintTimes = 0;

    public IMCyclicChartView(Context context) {
        super(context);
    }

    public IMCyclicChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMCyclicChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IMCyclicChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public IMCyclicData getData() {
        return data;
    }

    public void setData(IMCyclicData data) {
        this.data = data;
        // Resetting here replays the grow-in animation for the new data.
        mPaintTimes = 0;
        //通知重绘
        invalidate();
    }

    public float getCircleWidth() {
        return CircleWidth;
    }

    /**
     * No invalidate here, so the new width shows on the next redraw; it feeds both the stroke and
     * the centre offset in drawCircle.
     */
    public void setCircleWidth(float circleWidth) {
        CircleWidth = circleWidth;
    }

    public int getCircleRadius() {
        return CircleRadius;
    }

    public void setCircleRadius(int circleRadius) {
        CircleRadius = circleRadius;
    }

    public int getTipsHeight() {
        return tipsHeight;
    }

    public void setTipsHeight(int tipsHeight) {
        this.tipsHeight = tipsHeight;
    }

    public float getTipsTextSize() {
        return tipsTextSize;
    }

    public void setTipsTextSize(float tipsTextSize) {
        this.tipsTextSize = tipsTextSize;
    }

    public void setAnimationEnable(boolean animationEnable) {
        AnimationEnable = animationEnable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both draw methods use these stored sizes for layout, so they stay 0 until the first
        // measure pass.
        ChartWidth=getMeasuredWidth();
        ChartHeight=getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制描述
        drawTips(canvas);
        //绘制圆形
        drawCircle(canvas);

    }

    /***
     * 绘制圆形
     * @param canvas
     */
    private void drawCircle(Canvas canvas){
        //如果没有数据则不绘制
        if(data==null || data.getArcList()==null || data.getArcList().size()==0 || data.getTotal()<=0)return;
        //设置抗锯齿
        chartPaint.setAntiAlias(true);
        //设置画笔的宽度
        chartPaint.setStrokeWidth(CircleWidth);
        //设置填充方式
        chartPaint.setStyle(Paint.Style.STROKE);
        /**
         * RectF:用于渲染弧形
         */
        RectF circleRect=new RectF();
        //圆心坐标
        int cx=ChartWidth/2;
        // The centre is lifted above the label strip by one radius plus a full stroke width:
        // height 500, no padding, tips 30, radius 200, width 30 gives cy 240. The ring's outer
        // edge is then at 455, just above the strip starting at 470.
        int cy=ChartHeight-getPaddingBottom()-(showTips?tipsHeight:0)-CircleRadius-(int)CircleWidth;
        //设置圆形矩阵的坐标
        circleRect.left=cx-CircleRadius;
        circleRect.right=cx+CircleRadius;
        circleRect.top=cy-CircleRadius;
        circleRect.bottom=cy+CircleRadius;

        //绘制圆形的起始角度
        int angel=0;
        // Start angle 0 in drawArc is the 3 o'clock position, and arcs follow one another
        // clockwise.
        for(IMArc arc:data.getArcList()){//循环渲染每一个
            // A non-positive value draws nothing and does not move the start angle on.
            if(arc.getValue()<=0)continue;

            //设置笔刷颜色
            chartPaint.setColor(arc.getColor());

            //计算当前所要渲染的角度，根据总数及当前数值占比
            int offset=(int)(arc.getValue()*360.0/data.getTotal());

            // The offset above is truncated to whole degrees, so seven equal values get 51 each
            // and 357 in all. While animating, integer math gives frame 15 of an offset of 120 a
            // sweep of 15*120/30 = 60, and every arc starts at its final angle.
            if(AnimationEnable && mPaintTimes<=TOTAL_PAINT_TIMES){//设置动画显示
                canvas.drawArc(circleRect,angel,((mPaintTimes)*offset/TOTAL_PAINT_TIMES),false,chartPaint);
            }else{
                //绘制圆弧：坐标、起始角度、扫过角度(顺时针)、是否包括中心、笔刷
                canvas.drawArc(circleRect,angel,offset,false,chartPaint);
            }

            //重新计算起始角度
            angel+=offset;
        }
        // Uses < rather than <=, so frame 30 is drawn at full sweep through the branch above and
        // no further redraw is requested.
        if(AnimationEnable && mPaintTimes<TOTAL_PAINT_TIMES){
            mPaintTimes++;
            invalidate();
        }

    }

    /***
     * 绘制描述
     * @param canvas
     */
    private void drawTips(Canvas canvas){
        //如果没有数据则不绘制
        if(data==null || showTips==false || data.getArcList()==null || data.getArcList().size()==0)return;

        //横轴的文字显示
        tipsPaint.setTextAlign(Paint.Align.CENTER);
        tipsPaint.setTextSize(tipsTextSize);

        //计算每一个描述的对齐位置
        int index=0;
        // The content width is split evenly into one slot per arc: 600 px with 3 arcs gives slots
        // of 200.
        int tipWidth=(ChartWidth-getPaddingRight()-getPaddingLeft())/data.getArcList().size();
        tipsPaint.setStyle(Paint.Style.FILL);
        for(IMArc arc : data.getArcList()){
            index++;
            // The slot centre for the 1-based index is 200*1-100 = 100, then 300 and 500, because
            // the text is centred.
            int tx=getPaddingLeft()+tipWidth*index-tipWidth/2;
            // The baseline sits at the vertical middle of the tips strip at the bottom.
            int ty=ChartHeight-getPaddingBottom()-tipsHeight/2;
            //绘制标题
            tipsPaint.setColor(arc.getColor());
            canvas.drawText(arc.getName(),tx,ty,tipsPaint);
            //绘制圆点
            float ordinateTextWidthTemp=tipsPaint.measureText(arc.getName());
            // The dot's radius is half the text size, and it sits left of the centred text with a
            // TipsPadding gap. Its centre is raised half a text size above the baseline.
            canvas.drawCircle(tx-ordinateTextWidthTemp/2-tipsTextSize/2-TipsPadding,ty-tipsTextSize/2,tipsTextSize/2,tipsPaint);
        }
    }

}
