/*
 * Draws a line chart on top of IMChartView's inherited axes, scroll offset, column spacing spaceX
 * and Ymin/Ymax range. onDraw draws the y-axis labels and line unclipped, then clips to the plot
 * area for the x axis, grid lines, an optional shaded band between two lines, the data lines and
 * the selection. Each point maps to a column centre in x and a linear position between Ymin and
 * Ymax in y. Only straight lines animate: each segment grows from its start point by one thirtieth
 * per frame, driven by the inherited frame counter.
 */
package com.alroren.milking.view.Chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alroren.milking.view.Chart.ChartData.IMLineChartData;
import com.alroren.milking.view.Chart.ChartModel.IMLine;
import com.alroren.milking.view.Chart.ChartModel.IMPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 直线图形渲染容器
 * 继承父类方法
 */
public class IMLineChartView extends IMChartView {
    /**
     * While null no lines are drawn; addLine needs a data set from setDataSet first.
     */
    private IMLineChartData data;
    //渲染区域线
    private IMLine areaTopLine;
    private IMLine areaBottomLine;
    /**
     * Alpha and RGB components of the band fill, passed to Paint.setARGB.
     */
    public int areaA=100;
    public int areaR=190;
    public int areaG=130;
    public int areaB=120;

    private Paint AreaPaint=new Paint();
    //直线渲染路径
    private Path areaPath = new Path();
    /**
     * Both paths are reused and reset after each draw, so nothing carries over between frames or
     * lines.
     */
    private Path path= new Path();

    public IMLineChartView(Context context) {
        super(context);
    }

    public IMLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IMLineChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置区域线
     * @param line
     */
    public void setAreaTopLine(IMLine line){
        // No redraw here; the band appears once setAreaBottomLine or another redraw runs.
        this.areaTopLine=line;
    }

    public void setAreaBottomLine(IMLine line){
        this.areaBottomLine=line;
        invalidate();
    }

    public void setDataSet(IMLineChartData dataSet){
        data=dataSet;
        //通知重绘
        invalidate();
    }

    /**
     * 添加直线数据
     * @param line
     */
    public void  addLine(IMLine line){
        // Throws if setDataSet has not supplied a non-null data set.
        data.addLine(line);
        //通知重绘
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制纵坐标
        drawYaxisValues(canvas);
        //绘制纵线
        drawYaxisLine(canvas);
        //仅在绘图区域绘图，切割画布,X轴文字，X轴分隔线，图表内容，图表边框
        int clipRestoreCount = canvas.save();
        // The left edge skips the padding, the y-label width, the axis padding and the axis
        // stroke, so scrolled content never covers the y labels.
        canvas.clipRect(new Rect((int)(getPaddingLeft()+ yaxisvaluewidth +yaxispadding+AxisPaint.getStrokeWidth()),0, chartViewWidth -getPaddingRight(), chartViewHeight -getPaddingBottom()));
        //绘制X轴
        drawXaxisValues(canvas);
        //绘制横线
        drawXaxisLine(canvas);
        //绘制渲染区域
        drawChartArea(canvas);
        //绘制图表
        drawChartRect(canvas);
        // The selection overlay is also drawn inside the clip, after the lines.
        drawSelectArea(canvas);
        // Restoring removes the clip so later drawing is not cut off.
        canvas.restoreToCount(clipRestoreCount);
    }

    /**
     * Changes take effect on the next redraw, as nothing is invalidated here.
     */
    public void setAreaARGB(int a,int r,int g,int b){
        areaA=a;
        areaR=r;
        areaG=g;
        areaB=b;
    }
    /***
     * 图表绘制区域
     * @param canvas
     */
    private void drawChartArea(Canvas canvas) {
        if(areaTopLine==null || areaBottomLine==null|| areaTopLine.getPoints()==null
                || areaBottomLine.getPoints()==null)return;
        AreaPaint.setARGB(areaA, areaR, areaG, areaB);

        // Top points are walked forward and bottom points backward, so the path traces one closed
        // outline around the band.
        areaPath.setFillType(Path.FillType.WINDING);
        //区域顶部绘制
        int index=0;
        for(IMPoint point:areaTopLine.getPoints()){
            //计算点的坐标
            float cx= chartScrollX + getPaddingLeft()+ yaxisvaluewidth +yaxispadding+point.getXValue()* spaceX +spaceX/2;
            // With Ymin 0, Ymax 100, paddingTop 10 and a plot height of 400, a value of 25 lands
            // at 10+0.75*400 = 310. Values above Ymax are pinned to the top, and the x term adds
            // spaceX/2 to centre the point in its column.
            float cy = (float) (getPaddingTop() + (1-(Math.min(point.getYValue().floatValue(),Ymax) -Ymin)/(Ymax - Ymin))* (chartViewHeight -getPaddingTop()-getPaddingBottom()- axisvalueTextSize-xaxispadding));
            //绘制区域
            if(index==0){
                areaPath.moveTo(cx,cy);
            }
            else{
                areaPath.lineTo(cx,cy);
            }
            index++;
        }

        //区域底部绘制
        for(int i=areaBottomLine.getPoints().size()-1;i>=0;i--){
            // Reverse order keeps the outline from crossing itself when closed.
            IMPoint point=areaBottomLine.getPoints().get(i);
            //计算点的坐标
            float cx= chartScrollX + getPaddingLeft()+yaxisvaluewidth +yaxispadding+point.getXValue()* spaceX +spaceX/2;
            float cy = (float) (getPaddingTop() + (1-(Math.min(point.getYValue().floatValue(),Ymax) -Ymin)/(Ymax - Ymin))*
                    (chartViewHeight -getPaddingTop()-getPaddingBottom()- axisvalueTextSize-xaxispadding));
            //绘制区域
            areaPath.lineTo(cx,cy);

        }
        //关闭形状
        areaPath.close();
        //输出界面
        canvas.drawPath(areaPath,AreaPaint);
        // Clearing the path stops the next frame from appending to this band.
        areaPath.reset();

    }
    /***
     * 绘制图形
     * @param canvas
     */
    private void drawChartRect(Canvas canvas) {
        //如果图表数据为空则不渲染
        if(data==null || data.getLines()==null || data.getLines().size()<=0)return;
        //设置抗锯齿
        ChartPaint.setAntiAlias(true);
        //设置画笔宽度
        ChartPaint.setStrokeWidth(3);
        for(IMLine line : data.getLines())
        {
            // Empty or missing lines are skipped and leave the paint settings of the previous line
            // in place.
            if(line==null || line.getPoints()==null || line.getPoints().size()<=0)continue;
            //设置线条颜色及大小
            ChartPaint.setColor(line.getLinecolor());
            //设置线条宽度
            ChartPaint.setStrokeWidth(line.getLinewidth());
            //存储圆的坐标集合，用来绘制线
            List<Map<String,Float>> circleList = new ArrayList<Map<String,Float>>();
            //绘制圆
            ChartPaint.setStyle(Paint.Style.FILL);
            //填充图表数据坐标
            for(IMPoint point : line.getPoints())
            {
                //验证点是否有效
                if(point==null || -1 == point.getXValue() || point.getYValue()==null)continue;
                //计算点的坐标
                float cx= chartScrollX + getPaddingLeft()+ yaxisvaluewidth +yaxispadding+point.getXValue()* spaceX +spaceX/2;
                // Same mapping as in drawChartArea, so lines and band line up for equal values.
                float cy = (float) (getPaddingTop() + (1-(Math.min(point.getYValue().floatValue(),Ymax) -Ymin)/(Ymax - Ymin))* (chartViewHeight -getPaddingTop()-getPaddingBottom()- axisvalueTextSize-xaxispadding));
                //连接的时候按x、y分开来
                Map<String, Float> cmap = new HashMap<String, Float>();
                // Screen coordinates are kept under the keys "x" and "y" for the path pass below.
                cmap.put("x",cx);
                cmap.put("y",cy);
                //收集圆点
                circleList.add(cmap);
                //设置圆点样式：圆点、方形
                switch(line.getPointStyle()){
                    // pointStyle 0 gives a circle and 1 a square; any other value draws no marker,
                    // but the point still joins the line.
                    case 0:
                        //绘制圆点
                        canvas.drawCircle(cx,cy,line.getRadius(),ChartPaint);
                        break;
                    case 1:
                        //绘制方形
                        canvas.drawRect(cx-line.getRadius(),cy-line.getRadius(),cx+line.getRadius(),cy+line.getRadius(),ChartPaint);
                        break;
                }

                //显示点对应的值
                if(point.isShow()){
                    if(!TextUtils.isEmpty(point.getYString())){
                        // The label sits 10 px above the marker, using the point's own radius and
                        // the axis paint.
                        canvas.drawText(point.getYString(),cx, cy-point.getRadius()-10,AxisPaint);
                    }
                    else{
                        // Without a custom string, the numeric value's string form is shown.
                        canvas.drawText(point.getYValue()+"",cx, cy-point.getRadius()-10,AxisPaint);
                    }
                }
            }
            //设置线的虚线标注
            ChartPaint.setStyle(Paint.Style.STROKE);
            // lineStyle 0 is solid and 1 is dashed 4 on, 4 off; other values keep whatever path
            // effect the paint already has.
            switch(line.getLineStyle()){
                case 0:
                    //实线
                    ChartPaint.setPathEffect(null);
                    break;
                case 1:
                    //设置虚线
                    ChartPaint.setPathEffect(new DashPathEffect(new float[]{4,4}, 1));
                    break;
            }
            //绘制线：曲线与直线
            for(int i=0;i<circleList.size();i++){
                //第一个点直接定位
                if(i==0){
                    // The first valid point only positions the path.
                    path.moveTo(circleList.get(i).get("x"),circleList.get(i).get("y"));
                }else{
                    //连线
                    if(line.isCurve()){//曲线的绘制
                        // Curved lines use the previous point as the control point and are drawn
                        // whole on every frame, without animation.
                        path.quadTo(circleList.get(i-1).get("x"),circleList.get(i-1).get("y"),circleList.get(i).get("x"),circleList.get(i).get("y"));
                    }
                    else{//直线的绘制
                        // Each segment is drawn from its start point for a fraction of its length:
                        // from (0,0) to (300,90) at frame 10 it ends at (100,30). The moveTo below
                        // starts the next segment at the real point.
                        if(AnimationEnable && mPaintTimes<=TOTAL_PAINT_TIMES){//设置动画显示
                            //绘制线(按两个点的距离换算)：x=(x1-x)/step*times   x为起始点的x坐标，step为总步骤数，times为当前已用步骤数
                            path.lineTo(circleList.get(i-1).get("x")+(circleList.get(i).get("x")-circleList.get(i-1).get("x"))/TOTAL_PAINT_TIMES*mPaintTimes,circleList.get(i-1).get("y")+(circleList.get(i).get("y")-circleList.get(i-1).get("y"))/TOTAL_PAINT_TIMES*mPaintTimes);
                            //连接点与点之间的路径
                            path.moveTo(circleList.get(i).get("x"),circleList.get(i).get("y"));
                        }else{
                            // Once animation ends or is off, the points are joined directly.
                            path.lineTo(circleList.get(i).get("x"),circleList.get(i).get("y"));
                        }
                    }
                }
            }
            //绘制路径
            canvas.drawPath(path,ChartPaint);
            //移动画笔回到初始位置
            path.reset();
        }

        // One counter serves all lines, so it advances once per draw rather than once per line.
        if(AnimationEnable && mPaintTimes<TOTAL_PAINT_TIMES){
            mPaintTimes++;
            invalidate();
        }
    }
}
