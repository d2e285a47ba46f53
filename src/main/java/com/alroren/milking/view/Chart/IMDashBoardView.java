/*
 * Draws a gauge: a background drawable, a needle bitmap turned about a fixed pivot by value's
 * share of total, and a coloured arc marking the range given to setArea. All sizes are dp
 * constants that init converts to pixels once, and onMeasure forces the view to the dashboard
 * size. The attribute constructors read the background at index 0 and the needle at index 1 of the
 * DashBoar styleable, while the plain constructor loads two drawable resources. rotate is the full
 * sweep shared by needle and arc. setValue resets the frame counter so the needle sweeps in from
 * the left end.
 */
package com.alroren.milking.view.Chart;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.alroren.milking.R;
import com.alroren.milking.utils.ScreenUtils;

/***
 * 通用仪表盘：实时数据由外部设置进去
 * 仪表盘的指针及背景图从外部导入
 */
public class IMDashBoardView extends View {
    private Paint ChartPaint = new Paint();
    //用于渲染预定区域的颜色，传入整体颜色透明度为100%的值
    private int areaColor = Color.rgb(249, 199, 104);
    //仪表盘的数值、最大、最小值
    private int value;
    /**
     * Full scale of the gauge; drawHand and drawArea draw nothing while it is 0 or less.
     */
    private int total;
    /**
     * Bounds of the marked range in the same units as value; drawArea clamps them into 0..total.
     */
    private int area_min;
    private int area_max;
    //仪表盘指针、背景图
    private Bitmap DashBoar_Hand;
    private Drawable DashBoar_BG;

    //仪表盘指针、背景图的宽高
    //表盘宽度
    private static final int DashBoarWidth_DIP = 186;
    private static final int DashBoarHeight_DIP = 138;
    private float DashBoarWidth;
    private float DashBoarHeight;
    //指针的宽度
    private static final int HandWidth_DIP = 10;
    private static final int HandHeight_DIP = 60;
    private float HandWidth;
    private float HandHeight;
    //预定值的宽度
    private static final int ArcWidth_DIP = 15;
    private float ArcWidth;
    //预定值圆圈的半径
    private static final float CircleRadius_DIP = 82.5f;
    private float CircleRadius;
    //指针的旋转中心
    private static final float DashBoarRadius_DIP = 92.5f;
    /**
     * The pivot comes from one 92.5 dp constant for both axes, so it sits 92.5 dp right of and
     * below the top-left corner.
     */
    private int cx;
    private int cy;
    //表盘旋转角度
    private float rotate;
    //当前View的宽度
    private int ChartWidth;
    //当前View的高度
    private int ChartHeight;

    //控制是否开启动画
    protected boolean AnimationEnable = false;
    //动画显示次数
    protected static final int TOTAL_PAINT_TIMES = 30;
    /**
     * Animation frame counter from 0 to TOTAL_PAINT_TIMES; setValue resets it and drawHand
     * advances it.
     */
    protected int mPaintTimes = 0;

    public IMDashBoardView(Context context) {
        super(context);
        init(context);
        // The same hand and background that the layouts give.
        DashBoar_Hand=((BitmapDrawable)getResources().getDrawable(R.mipmap.dash_pointer)).getBitmap();
        DashBoar_BG=getResources().getDrawable(R.drawable.dash_bg);
    }

    public IMDashBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        //读取自定义属性
        TypedArray a= context.obtainStyledAttributes(attrs, R.styleable.DashBoar);
        // The needle must be a BitmapDrawable for this cast, because drawHand scales and draws it
        // as a Bitmap.
        DashBoar_Hand=((BitmapDrawable)a.getDrawable(1)).getBitmap();
        DashBoar_BG=a.getDrawable(0);
        // The TypedArray is released once both drawables have been read.
        a.recycle();
    }

    public IMDashBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        //读取自定义属性
        TypedArray a= context.obtainStyledAttributes(attrs, R.styleable.DashBoar);
        DashBoar_Hand=((BitmapDrawable)a.getDrawable(1)).getBitmap();
        DashBoar_BG=a.getDrawable(0);
        a.recycle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IMDashBoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        //读取自定义属性
        TypedArray a= context.obtainStyledAttributes(attrs, R.styleable.DashBoar);
        DashBoar_Hand=((BitmapDrawable)a.getDrawable(1)).getBitmap();
        DashBoar_BG=a.getDrawable(0);
        a.recycle();
    }

    public float getRotate() {
        return rotate;
    }

    /**
     * No redraw is triggered. At the default 0 the needle always points straight up and the marked
     * arc has zero sweep.
     */
    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public int getAreaColor() {
        return areaColor;
    }

    public void setAreaColor(int areaColor) {
        this.areaColor = areaColor;
    }

    public void setAnimationEnable(boolean animationEnable) {
        AnimationEnable = animationEnable;
    }

    private void init(Context context){
        // Converted once at construction; layout and drawing use only these pixel values.
        DashBoarWidth= ScreenUtils.dip2px(context,DashBoarWidth_DIP);
        DashBoarHeight= ScreenUtils.dip2px(context,DashBoarHeight_DIP);
        HandWidth= ScreenUtils.dip2px(context,HandWidth_DIP);
        HandHeight= ScreenUtils.dip2px(context,HandHeight_DIP);
        ArcWidth=ScreenUtils.dip2px(context,ArcWidth_DIP);
        CircleRadius=ScreenUtils.dip2px(context,CircleRadius_DIP);
        //指针旋转中心定位
        cx=ScreenUtils.dip2px(context,DashBoarRadius_DIP);
        cy=ScreenUtils.dip2px(context,DashBoarRadius_DIP);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        // Restarts the needle sweep for every new value.
        mPaintTimes=0;
        invalidate();
    }

    /**
     * Stores the bounds as given; drawArea rejects or clamps them at draw time.
     */
    public void setArea(int min, int max) {
        area_min = min;
        area_max = max;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view always takes the dashboard's fixed pixel size, whatever the parent's measure
        // spec.
        setMeasuredDimension((int)DashBoarWidth,(int)DashBoarHeight);
        ChartWidth = getWidth();
        ChartHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置画笔设置
        ChartPaint.setAntiAlias(true);
        //绘制背景
        drawBackground(canvas);
        //绘制指针
        drawHand(canvas);
        //绘制不同色彩的分割线：预定值等
        drawArea(canvas);

    }

    /**
     * 绘制背景图片
     * @param canvas
     */
    private void drawBackground(Canvas canvas){
        // The background is stretched to exactly the dashboard rectangle.
        DashBoar_BG.setBounds(0,0,(int)DashBoarWidth,(int)DashBoarHeight);
        DashBoar_BG.draw(canvas);
    }

    /**
     * 绘制指针转动动画
     * @param canvas
     */
    private void drawHand(Canvas canvas){
        //渲染前验证数值合法性
        if(total<=0)return;
        // Clamping writes back to the field, so getValue returns the clamped value after a draw.
        if(value<0)value=0;
        if(value>total)value=total;

        // The matrix scales the bitmap to HandWidth by HandHeight, moves its bottom centre onto
        // the pivot, then rotates about the pivot. Angle 0 therefore points straight up.
        Matrix matrix=new Matrix();
        //设置指针图片大小
        matrix.postScale(HandWidth/DashBoar_Hand.getWidth(),HandHeight/DashBoar_Hand.getHeight());
        //设置position位置
        matrix.postTranslate(cx-HandWidth/2,cy-HandHeight);
        //设置旋转
        if(AnimationEnable && mPaintTimes<=TOTAL_PAINT_TIMES){//设置动画显示
            // Total 100, value 75, rotate 240 at frame 15 gives (37.5-50)*240/100 = -30 degrees.
            // At frame 0 it is -120, the left end. total/2 is integer division.
            matrix.postRotate(((value*((float) mPaintTimes/TOTAL_PAINT_TIMES)-total/2)*rotate)/total,cx,cy);
            canvas.drawBitmap(DashBoar_Hand,matrix,ChartPaint);
        }else{
            // For the same numbers the final angle is (75-50)*2.4 = 60 degrees, so value 0 sits at
            // -rotate/2 and total at +rotate/2.
            matrix.postRotate(((value-total/2)*rotate)/total,cx,cy);
            canvas.drawBitmap(DashBoar_Hand,matrix,ChartPaint);
        }
        // Uses < so the last frame draws the full angle and then stops requesting redraws.
        if(AnimationEnable && mPaintTimes<TOTAL_PAINT_TIMES){
            mPaintTimes++;
            invalidate();
        }
    }

    /**
     * 绘制圆弧
     * @param canvas
     */
    private void drawArea(Canvas canvas){
        //渲染前验证数值合法性
        if(total<=0 || area_max<=0 || area_max<=area_min)return;
        // The clamps are written back to area_min and area_max.
        if(area_min<0)area_min=0;
        if(area_max>total)area_max=total;

        //绘制圆形的矩形
        RectF rectF=new RectF(cx-CircleRadius,cy-CircleRadius,cx+CircleRadius,cy+CircleRadius);
        //设置圆弧绘制时的属性
        ChartPaint.setColor(areaColor);
        ChartPaint.setStrokeWidth(ArcWidth);
        // Below, the start angle is 270-rotate/2 because 270 in drawArc is 12 o'clock. Rotate 240
        // maps 0..total onto 150..390 degrees, matching the needle's -120..+120 about upright.
        ChartPaint.setStyle(Paint.Style.STROKE);
        //计算旋转的起始角度
        float a=270-rotate/2;//预定盘开始旋转角度
        //绘制圆形：rectF框架，起始角度，角度(顺时针)，是否包含圆心，笔刷
        canvas.drawArc(rectF,(area_min*rotate)/total+a,((area_max-area_min)*rotate)/total,false,ChartPaint);
    }
}
