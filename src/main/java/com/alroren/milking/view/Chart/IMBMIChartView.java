/*
 * Draws a horizontal percentile scale: a background drawable across the padded width, percent
 * labels in a band of TipsHeight pixels under it, and an optional marker drawable with a text
 * caption standing on the background's bottom edge. The padded width is split into 100 equal
 * slots, and a percentage p is drawn at the centre of slot p. onDraw draws the labels, then the
 * background, then the marker. This order matters because drawTips computes the slot width that
 * drawBMISub reads. setData supplies the marker's position and caption and requests a redraw.
 */
package com.alroren.milking.view.Chart;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alroren.milking.R;

public class IMBMIChartView extends View {
    /**
     * One Paint is shared by the labels and the marker, so each draw step sets its own text size
     * and alignment before drawing.
     */
    private Paint ChartPaint = new Paint();
    private Drawable BMI_BG ;
    private Drawable BMI_SUB ;
    private int Sub_TextSize = 30 ;
    private int SubPadding = 10;
    /**
     * Width in pixels of one hundredth of the padded width. drawTips sets it on every draw and
     * drawBMISub reads it.
     */
    private float distance;
    /**
     * Marker position as a fraction of the scale, where 0.5 is the 50% slot. It stays null until
     * setData is called, and no marker is drawn while it is null.
     */
    private Float sub_location;
    private String sub_discription = "";

    private int TipsHeight = 30;
    private int tipTextSize = 20;

    private int ChartHeight;
    private int ChartWidth;

    public IMBMIChartView(Context context) {
        super(context);
        init();
    }

    public IMBMIChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IMBMIChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public IMBMIChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        // Both drawables are loaded once here and re-bounded on every draw.
        BMI_BG = getResources().getDrawable(R.mipmap.bmi_bg);
        BMI_SUB = getResources().getDrawable(R.mipmap.bmi_sub);
        invalidate();
    }

    /**
     * location is a fraction, not a percentage, because drawBMISub multiplies it by 100.
     */
    public void setData(float location,String description){
        sub_discription = description;
        sub_location = location;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        ChartHeight = h;
        ChartWidth = w;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ChartPaint.setAntiAlias(true);

        drawTips(canvas);
        drawBMIBackground(canvas);
        drawBMISub(canvas);
    }

    private void drawTips(Canvas canvas){
        ChartPaint.setTextSize(tipTextSize);
        ChartPaint.setTextAlign(Paint.Align.CENTER);

        // For example, a 1000 px view with no padding gives 10 px per slot, so the "50%" label is
        // centred at 10*50 - 5 = 495.
        distance = (ChartWidth-getPaddingRight()-getPaddingLeft())/100.0f;

        float ordinateTextWidthTemp = ChartPaint.measureText("3%");
        // The 3% and 97% labels are drawn only when "3%" fits inside one slot. Narrow views show
        // just the five inner labels.
        if(ordinateTextWidthTemp <= distance ){
            // The baseline sits tipTextSize pixels below the top of the tips band, which starts
            // where the background ends.
            canvas.drawText("3%", getPaddingLeft()+distance*3 - distance/2,ChartHeight - getPaddingBottom()-TipsHeight+tipTextSize,ChartPaint);
            canvas.drawText("97%", getPaddingLeft()+distance*97 - distance/2,ChartHeight - getPaddingBottom()-TipsHeight+tipTextSize,ChartPaint);
        }
        canvas.drawText("5%", getPaddingLeft()+distance*5 - distance/2,ChartHeight - getPaddingBottom()-TipsHeight+tipTextSize,ChartPaint);
        canvas.drawText("15%", getPaddingLeft()+distance*15 - distance/2,ChartHeight - getPaddingBottom()-TipsHeight+tipTextSize,ChartPaint);
        canvas.drawText("50%", getPaddingLeft()+distance*50 - distance/2,ChartHeight - getPaddingBottom()-TipsHeight+tipTextSize,ChartPaint);
        canvas.drawText("85%", getPaddingLeft()+distance*85 - distance/2,ChartHeight - getPaddingBottom()-TipsHeight+tipTextSize,ChartPaint);
        canvas.drawText("95%", getPaddingLeft()+distance*95 - distance/2,ChartHeight - getPaddingBottom()-TipsHeight+tipTextSize,ChartPaint);
    }
    private void drawBMIBackground(Canvas canvas){
        // Spans from the view's top to TipsHeight above its bottom padding, leaving the tips band free.
        BMI_BG.setBounds(getPaddingLeft(),0,ChartWidth-getPaddingRight(),ChartHeight - getPaddingBottom() - TipsHeight);
        BMI_BG.draw(canvas);
    }
    /**
     * The marker box is the caption width plus SubPadding on each side. Its height is 1.5 times
     * text size plus both paddings, using integer maths: (30 + 20) / 2 * 3 = 75. The box stands on
     * the background's bottom edge, and the caption baseline is a third of the box height (25)
     * above that edge.
     */
    private void drawBMISub(Canvas canvas){
        if(sub_location == null) return;
        ChartPaint.setTextSize(Sub_TextSize);
        ChartPaint.setTextAlign(Paint.Align.CENTER);
        float ordinateTextWidthTemp = ChartPaint.measureText(sub_discription);
        int sub_width = (int) (SubPadding*2+ordinateTextWidthTemp);
        int sub_height = (Sub_TextSize+SubPadding*2)/2 * 3;
        // Uses the same slot-centre formula as the labels, so a location of 0.5 lines the marker
        // up with the "50%" label.
        int text_x = (int) (getPaddingLeft()+distance*(sub_location*100)-distance/2);
        int text_y = ChartHeight - getPaddingBottom()-TipsHeight- sub_height /3;
        int left = text_x - sub_width/2 ;
        int right = text_x + sub_width/2 ;
        int bottom = ChartHeight - getPaddingBottom()-TipsHeight;
        int top = bottom - sub_height ;
        BMI_SUB.setBounds(left,top,right,bottom);
        BMI_SUB.draw(canvas);
        canvas.drawText(sub_discription, text_x,text_y,ChartPaint);
    }
}
