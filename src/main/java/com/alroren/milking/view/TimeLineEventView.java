/*
 * Lays out event views from left to right along the bottom of a horizontally growing strip, and
 * draws a timeline bar plus sleep and walk progress bars between them. Each child's horizontal
 * step comes from its TimeLineLayoutParams: mMinSpan plus either the fixed timeSpan or time_span
 * divided by scale, converted from dip. onLayout records the icon box of each start child and the
 * right edge of each end child in three lists. onDraw then reads these lists to pair the nth start
 * of a kind with the nth end of the same kind. The lists are rebuilt on every layout, and
 * clearCanvas empties them and redraws.
 */
package com.alroren.milking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeLineEventView extends ViewGroup {

	/**
	 * Type codes read from a child's layout params; end codes differ from start codes, and any
	 * other type is placed but draws no bar.
	 */
	private static final int TYPE_SLEEP_START = 4;
	private static final int TYPE_WALK_START = 7;
	private static final int TYPE_SLEEP_END = 44;
	private static final int TYPE_WALK_END = 77;
	
	/**
	 * Sleep and walk starts share one list in child order, each map holding l, t, b and type; the
	 * end lists hold only r.
	 */
	List<HashMap<String, Integer>> start = new ArrayList<HashMap<String, Integer>>();
	List<HashMap<String, Integer>>  liuwan_end = new ArrayList<HashMap<String, Integer>>();
	List<HashMap<String, Integer>> sleep_end = new ArrayList<HashMap<String, Integer>>();
	private int timelineColor;
	private int timelineHeight;
	private int timelineMarginBottom;
	/**
	 * 事件间最小间距
	 */
	private int mMinSpan;
	/**
	 * 控件测量宽度
	 */
	private int mWidth;
	/**
	 * 控件测量高度
	 */
	private int mHight;
	/**
	 * 缩放变化时使用的固定时间间距
	 */
	private int timeSpan;
	
	public TimeLineEventView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public  TimeLineEventView(Context context,AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		// Without this a ViewGroup skips onDraw, and neither the timeline nor the progress bars
		// would be drawn.
		setWillNotDraw(false);
		
		// TypedArray调用后需要调用recycle 回收
		TypedArray typedarray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.TimeLine, defStyle, 0);
		
		// Only attributes set in XML are visited, so any attribute not set leaves its field at 0.
		int n = typedarray.getIndexCount();
		 for(int i=0;i<n;i++){
			 
			 int attr = typedarray.getIndex(i);
			 
			 switch (attr) {
			case  R.styleable.TimeLine_mMinSpan
					:
				 // getDimensionPixelSize：获取xml中的属性值，以像素的形式，把取到的值加0.5，四舍五入取整
				 // 默认值为70dip，转换成实际像素值
				mMinSpan = typedarray.getDimensionPixelSize(attr,
						(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 70, getResources()
							.getDisplayMetrics()));
				break;
			case R.styleable.TimeLine_mTimeSpan
					:
				timeSpan = typedarray.getDimensionPixelSize(attr,
						(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 70, getResources()
							.getDisplayMetrics()));
				break;
			case R.styleable.TimeLine_timelineColor
					:
				// getColor：获取xml中的属性值，找不到返回defValue
				timelineColor = typedarray.getColor(attr, defStyle);
				break;
			case R.styleable.TimeLine_timelineHeight
					:
				timelineHeight = typedarray.getDimensionPixelSize(attr,
						(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 70, getResources()
							.getDisplayMetrics()));
				break;
				
			case R.styleable.TimeLine_timelineMarginBottom
					:
				timelineMarginBottom = typedarray.getDimensionPixelSize(attr,
						(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 70, getResources()
							.getDisplayMetrics()));
				break;

			}
		 }
		  typedarray.recycle();
	}



	public TimeLineEventView(Context context) {
		this(context, null);
	}

	/**
	 * 根据xml属性生成子控件的LayoutParams
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Children inflated from XML get TimeLineLayoutParams, which onMeasure and onLayout cast
		// to without checking.
		return new TimeLineEventView.TimeLineLayoutParams(getContext(), attrs);
	}
	
	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return super.generateLayoutParams(p);
	}
	/**
	 * 测量子控件及自身尺寸
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// 1-measure children
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = 0;
		int height = 0;

		final int cCount = getChildCount();
		
		//2-计算自己的尺寸
		if (cCount > 0) 
		{
			for (int i = 0; i < cCount; i++) 
			{
				View childView = getChildAt(i);
				int cWidth = childView.getMeasuredWidth();
				int cHeight = childView.getMeasuredHeight();
				TimeLineLayoutParams cParams = (TimeLineLayoutParams) childView.getLayoutParams();
				// Example: time_span 120 with scale 2 gives dip2px(60) plus mMinSpan; integer
				// division drops remainders, and a scale of 0 throws ArithmeticException.
				int computedWidth = (cParams.getScalechange() ? timeSpan : ScreenUtils.dip2px(getContext(), (cParams.getTime_span()/cParams.getScale())))+mMinSpan;
				width += (computedWidth);
				height = Math.max(height, cHeight);
				
			}
			// The width sums the steps, adds the last child's width and one more mMinSpan, then is
			// raised to the screen width. With mMinSpan 70 and two children of width 100 and step
			// 170 each, that is max(170, 440) + 70 = 510 before the screen check.
			width = Math.max(mMinSpan
					+ getChildAt(0).getMeasuredWidth(),
					width
					+ getChildAt(cCount - 1)
							.getMeasuredWidth())+ mMinSpan; 
			
			width=Math.max(width, ScreenUtils.getScreenWidth(getContext()));
		}

		// An EXACTLY spec overrides the computed size; without children both computed sizes stay
		// 0.
		mWidth = (wSpecMode != MeasureSpec.EXACTLY) ? width : wSpecSize;
		mHight = (hSpecMode != MeasureSpec.EXACTLY) ? height : hSpecSize;
						
		setMeasuredDimension(mWidth, mHight);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cl = 0, ctop = 0;
		int cWidth = 0, cHeight = 0;
		
		final int cCount = getChildCount();
		
		start.clear();
		liuwan_end.clear();
		sleep_end.clear();
		int lastl = 0;
		//遍历所有的子元素
		for (int i = 0; i < cCount; i++) 
		{
			View childView = getChildAt(i);
			cWidth = childView.getMeasuredWidth();
			cHeight = childView.getMeasuredHeight();
			TimeLineLayoutParams cParams = (TimeLineLayoutParams) childView.getLayoutParams();
			
			// Each left edge is the previous child's left plus the same step used in onMeasure, so
			// steps run from left edge to left edge: mMinSpan 70 and a 50 px span put the first
			// child at 120 and the second at 240.
			cl = lastl+mMinSpan + (cParams.getScalechange() ? timeSpan : ScreenUtils.dip2px(getContext(), (cParams.getTime_span()/cParams.getScale())));
			
			// bottom
			ctop = b - t - cHeight;
			childView.layout(cl, ctop, cl + cWidth, ctop + cHeight);
			lastl = cl;
			int cr = childView.getRight();
			
			switch (cParams.getType()) {
			case TYPE_SLEEP_START:
				HashMap<String,Integer> map_sleep_start = new HashMap<String, Integer>();
				// Start and end children need an R.id.icon view. The icon's box is shifted into
				// this view's coordinates by adding cl and ctop.
				map_sleep_start.put("l", childView.findViewById(R.id.icon).getLeft() + cl);
				map_sleep_start.put("t", childView.findViewById(R.id.icon).getTop() + ctop);
				map_sleep_start.put("b", childView.findViewById(R.id.icon).getBottom() + ctop);
				map_sleep_start.put("type", TYPE_SLEEP_START);
				start.add(map_sleep_start);
				break;
			case TYPE_WALK_START:
				HashMap<String,Integer> map_walk_start = new HashMap<String, Integer>();
				map_walk_start.put("l", childView.findViewById(R.id.icon).getLeft()+cl);
				map_walk_start.put("t", childView.findViewById(R.id.icon).getTop() + ctop);
				map_walk_start.put("b", childView.findViewById(R.id.icon).getBottom() + ctop);
				map_walk_start.put("type", TYPE_WALK_START);
				start.add(map_walk_start);
				break;
			case TYPE_SLEEP_END:
				HashMap<String,Integer> map_sleep_end = new HashMap<String, Integer>();
				// End children store the child's right edge minus the icon's left offset inside
				// the child, and onDraw uses this as the point where the progress bar stops.
				map_sleep_end.put("r", cr - childView.findViewById(R.id.icon).getLeft());
				sleep_end.add(map_sleep_end);
				break;
			case TYPE_WALK_END:
				HashMap<String,Integer> map_walk_end = new HashMap<String, Integer>();
				map_walk_end.put("r", cr - childView.findViewById(R.id.icon).getLeft());
				liuwan_end.add(map_walk_end);
				break;
			}
		}
	}
	
	public void clearCanvas(){
		start.clear();
		liuwan_end.clear();
		sleep_end.clear();
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		
		// The bar spans the full measured width, is timelineHeight tall and sits
		// timelineMarginBottom above the bottom.
		Paint paint_line = new Paint();
		paint_line.setColor(timelineColor);
		paint_line.setAntiAlias(true);
		canvas.drawRect(0, mHight-timelineMarginBottom-timelineHeight, mWidth, mHight-timelineMarginBottom, paint_line);
		
		Paint paint = new Paint();
		int l,t,r,b,type;
		Bitmap bitmap = BitmapFactory.decodeResource(MilkingApplication.getInstance().getResources(), R.drawable.progress_sleep);
		int sleep_index = 0,walk_index = 0;
		for(int i=0;i<start.size();i++){
			HashMap<String,Integer> map = start.get(i);
			l = map.get("l");
			t = map.get("t");
			b = map.get("b");
			// r stays at l when no end of the same kind is left to pair with.
			r = l;
			type = map.get("type");
			switch (type) {
			case TYPE_SLEEP_START:
				paint.setColor(MilkingApplication.getInstance().getResources().getColor(R.color.sleep_color));
				bitmap = BitmapFactory.decodeResource(MilkingApplication.getInstance().getResources(), R.drawable.progress_sleep);
				// Pairing is by count, not position: the second sleep start uses the second sleep
				// end recorded in child order.
				if(sleep_index<sleep_end.size()){
					r = sleep_end.get(sleep_index).get("r");
				}
				sleep_index ++;
				break;
			case TYPE_WALK_START:
				paint.setColor(MilkingApplication.getInstance().getResources().getColor(R.color.walk_color));
				bitmap = BitmapFactory.decodeResource(MilkingApplication.getInstance().getResources(), R.drawable.progress_walk);
				if(walk_index<liuwan_end.size()){
					r = liuwan_end.get(walk_index).get("r");
				}
				walk_index ++;
				break;
			}
			// The bar starts half the icon height to the right of the icon's left edge, and the
			// bitmap, 4/7 as wide as the icon is tall, sits at r. With t 10 and b 38 the bar
			// starts at l + 14 and the bitmap is 16 px wide.
			canvas.drawRect((b-t)/2+l, t, r, b, paint);
			canvas.drawBitmap(bitmap, null, new RectF(r,t, r+(b-t)*4/7, b), paint);
		}
		super.onDraw(canvas);
	}

	/**
	 * 子控件LayoutParams
	 * 
	 */
	public static class TimeLineLayoutParams extends FrameLayout.LayoutParams {
		/**
		 * scale divides time_span in measure and layout, so it must not be 0. time_span is in dip,
		 * scalechange swaps it for the view's fixed timeSpan, and type 0 matches none of the sleep
		 * or walk codes.
		 */
		private int 	scale = 1;
		private int 	time_span = 0;
		private boolean scalechange = false;
		private int 	type = 0;
		private boolean child = true;
		private String	time = "11:11";
		
		public TimeLineLayoutParams(int w, int h) {
			super(w, h);
		}
		public TimeLineLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
		public void setScale(int scale){
			this.scale = scale;
		}
		public void setTime_span(int time_span) {
			this.time_span = time_span;
		}
		public void setScalechange(boolean scalechange){
			this.scalechange = scalechange;
		}
		public void setChild(boolean child){
			this.child = child;
		}
		public void setTime(String time){
			this.time = time;
		}
		public int getScale() {
			return scale;
		}
		public int getTime_span() {
			return time_span;
		}
		public boolean getScalechange(){
			return scalechange;
		}
		public void setType(int type){
			this.type = type;
		}
		public int getType() {
			return type;
		}
		public boolean getChild(){
			return child;
		}
		public String getTime(){
			return time;
		}
	}

}
