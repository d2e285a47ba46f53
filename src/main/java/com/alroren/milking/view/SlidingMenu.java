/*
 * Horizontal scroller holding a menu and a content panel side by side in one LinearLayout. Before
 * the first layout, onMeasure sizes the menu to the screen width minus menuMargin and the content
 * to the full screen width, and onLayout scrolls so the menu starts hidden. Scroll 0 means open
 * and menuScrollRange means closed. onScrollChanged turns the position into scaling and fading of
 * both panels, and a release snaps to the nearer end.
 */
package com.alroren.milking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alroren.milking.R;
import com.alroren.milking.utils.ScreenUtils;

public class SlidingMenu extends HorizontalScrollView {
	/** 菜单视图*/
	private ViewGroup menuView;

	/** 主界面视图*/
	private ViewGroup contentView;
	/**可用的屏幕宽度大小*/
	private int screenWidth;
	/** 设置的菜单界面边距*/
	private int menuMargin;
	/**可滑动的范围大小，一旦初始化可作为常量使用*/
	private int menuScrollRange;
	/** 菜单显示当前状态 */
	private boolean opened;
	/** 菜单视图首次载入*/
	private boolean laidOut;
	
	/** 滑动阈值 */
	private int scrollThreshold;

	public SlidingMenu(Context context) {
		this(context, null, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defAttrStyle) {
		super(context, attrs, defAttrStyle);
		screenWidth = ScreenUtils.getScreenWidth(context);
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.SlidingMenu, defAttrStyle, 0);
		int n = ta.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = ta.getIndex(i);
			switch (attr) {
				// Only attributes present in the XML are visited; if the margin is absent,
				// menuMargin stays 0 and the menu spans the full screen.
				case 0:
					menuMargin = ta.getDimensionPixelSize(attr, (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f,
									getResources().getDisplayMetrics()));
					break;

			}
		}
		ta.recycle();
	}
	
	/** 关闭菜单*/
	public void closeMenu() {
		if (opened) {
			this.smoothScrollTo(menuScrollRange, 0);
			opened = false;
		}
	}
	
	/** 关闭菜单*/
	public void docloseMenu() {
		if (opened) {
			this.smoothScrollTo(menuScrollRange, 0);
			opened = false;
		}
	}

	/** 判断是否为打开状态*/
	public boolean isOpen() {
		return opened;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		super.onInterceptTouchEvent(ev);
		// Never intercepts, so children get the gesture first; onTouchEvent here sees only what
		// they leave unhandled.
		return false;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!opened) {
			// Only while closed: scrolling to menuScrollRange moves the menu off the left edge,
			// and laidOut then stops onMeasure from resizing the panels.
			this.scrollTo(menuScrollRange, 0);
			laidOut = true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!laidOut) {
			LinearLayout linearLayout = (LinearLayout) getChildAt(0);
			// 菜单视图
			menuView = (ViewGroup) linearLayout.getChildAt(0);
			// 主界面视图
			contentView = (ViewGroup) linearLayout.getChildAt(1);
			// 滑动的范围
			menuScrollRange = screenWidth - menuMargin;
			//设置滑动阈值，menuScrollRange/2
			scrollThreshold=menuScrollRange/2;
			// 菜单视图的宽度等于滑动范围
			menuView.getLayoutParams().width = menuScrollRange;
			// 修改主界面的宽度
			contentView.getLayoutParams().width = screenWidth;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Closed (l = 780) gives scale 1: content at full size, menu at 0.7 scale, 0.6 alpha and
		// shifted 546 px; open (l = 0) gives content at 0.8 and the menu at full size and opacity.
		float scale = l * 1.0f / menuScrollRange;
		// 界面放大
		float contentScale = 0.8f + 0.2f * scale;
		// 左边缩放、透渐变
		float leftScale = 1 - 0.3f * scale;
		float leftAlpha = 0.6f + 0.4f * (1 - scale);
		menuView.setScaleX(leftScale);
		menuView.setScaleY(leftScale);
		menuView.setAlpha(leftAlpha);
		menuView.setTranslationX(menuScrollRange * scale * 0.7f);
		// The pivot at the left edge and mid height makes the content shrink toward the menu side.
		contentView.setPivotX(0);
		contentView.setPivotY(contentView.getHeight() / 2);
		contentView.setScaleX(contentScale);
		contentView.setScaleY(contentScale);

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean result=true;
		switch(ev.getAction())
		{
		// UP is not passed to super, so a release always ends in this snap: beyond half the range
		// closes, at or below it opens.
		case MotionEvent.ACTION_UP:
			
			if (this.getScrollX() > scrollThreshold) {
				this.smoothScrollTo(menuScrollRange, 0);
				opened = false;
			} else {
				this.smoothScrollTo(0, 0);
				opened = true;
			}
			break;
		default:
			result=super.onTouchEvent(ev);
		}
		return result;
	}

	/** 打开菜单 */
	public void openMenu() {
		if (opened)
			return;
		this.smoothScrollTo(0, 0);
		opened = true;
	}

	/** 切换菜单状态*/
	public void toggle() {
		if (opened)
			closeMenu();
		else
			openMenu();
	}

}
