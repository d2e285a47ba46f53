/*
 * TextView drawn at a slant: onDraw rotates the canvas about the view's bottom-left corner, then
 * lets TextView draw onto the rotated canvas.
 */
package com.alroren.milking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateTextView extends TextView {
	  public RotateTextView(Context context) {
		   super(context);
	  }
	  public RotateTextView(Context context, AttributeSet attrs) {
		   super(context, attrs);
	  }
	  @Override
	  protected void onDraw(Canvas canvas) {
		   // 以左下角为中心逆时针旋转60°
		    canvas.rotate(-60, 0,this.getMeasuredHeight());
		   // 继续执行该view原有的绘图方法
		   super.onDraw(canvas);
	  }
}
