/*
 * GridView whose items can be long-pressed and dragged into a new order. On ACTION_DOWN,
 * dispatchTouchEvent records the item under the finger, captures its drawing into dragBitmap and
 * posts longPressRunnable after dragResponseMs; lifting the finger, or moving outside that item
 * first, removes it. createDragImage adds a translucent floating copy of a bitmap to the window.
 * While dragging is true and that image exists, onTouchEvent takes every event: moves drag the
 * image and reorder the DragGridAdapter, and ACTION_UP ends the drag through stopDrag. Helper
 * runnables and listeners in the package share the package-visible fields here.
 */
package com.alroren.milking.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.alroren.milking.view.adapter.DragGridAdapter;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * 支持拖拽响应的GridView
 * 
 */
public class DragGridView extends GridView {

	/**
	 * The adapter passed to setAdapter, which must be a DragGridAdapter; reorderItems and
	 * setHideItem go through it.
	 */
	private DragGridAdapter adapter;
	/**
	 * Mirrors setColumnWidth so onMeasure can work out an AUTO_FIT column count; 0 until set.
	 */
	private int columnWidth;

	/**
	 * Milliseconds a finger must stay on one item before longPressRunnable runs; changed through
	 * setDragResponseMS.
	 */
	private long dragResponseMs = 1000;

	/**
	 * onTouchEvent takes over the gesture only when this is true and dragImage exists; ACTION_UP
	 * clears it.
	 */
	boolean dragging = false;
	/**
	 * Floating copy added to the WindowManager; null whenever none is shown.
	 */
	private ImageView dragImage;
	/**
	 * Child under the last ACTION_DOWN that hit an item; null before that, which isPointInView
	 * treats as outside.
	 */
	View dragView = null;
	int downX;
	int downY;
	Bitmap dragBitmap;
	/**
	 * When false, updateDragTarget leaves the order unchanged while the image still follows the
	 * finger.
	 */
	boolean reorderEnabled = true;

	private int horizontalSpacing;

	Handler handler = new Handler();

	private Runnable longPressRunnable = new LongPressRunnable(this);

	/**
	 * Posted again on every drag move and removed on ACTION_UP.
	 */
	Runnable autoScrollRunnable = new AutoScrollRunnable(this);
	/**
	 * Recomputed on each ACTION_DOWN as the lines one fifth and four fifths down the grid, e.g.
	 * 200 and 800 for a 1000 px grid.
	 */
	int scrollTopEdge;
	int scrollBottomEdge;
	Vibrator vibrator;

	private WindowManager windowManager;
	/**
	 * Built by createDragImage and reused by updateDragImage, so updateDragImage depends on
	 * createDragImage having run.
	 */
	private WindowManager.LayoutParams windowParams;
	int moveY;

	private int moveX;

	/**
	 * touchOffset is where the finger sits inside the item and rawOffset is screen minus view
	 * coordinates; e.g. item left 100, down x 130 and raw x 170 give 30 and 40, so image x = 130 -
	 * 30 + 40 = 140 puts its left edge over the item.
	 */
	private int touchOffsetY;
	private int rawOffsetY;
	private int touchOffsetX;
	private int rawOffsetX;

	/**
	 * Resolved from AUTO_FIT to a real count in onMeasure; animateItemShift uses it to find row
	 * ends and starts.
	 */
	private int numColumns;
	private boolean numColumnsSet;
	private int statusBarHeight;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The context must be an Activity, since getStatusBarHeight casts it.
	 */
	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 获取状态栏高度
		statusBarHeight = getStatusBarHeight(context);

		// A count given to setNumColumns during the superclass constructor leaves numColumnsSet
		// true, and fields without initializers keep that value, so AUTO_FIT is used only
		// otherwise.
		if (!numColumnsSet) {
			numColumns = AUTO_FIT;
		}

	}

	private static int getStatusBarHeight(Context context) {
		// 获取状态栏高度

		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// When the visible frame's top is 0, the height is read through reflection from the
		// internal status_bar_height dimension; any failure is printed and 0 returned.
		int statusBarHeight = frame.top;
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(o).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(
						x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	private AnimatorSet createTranslateAnimator(View target, float startX,
			float endX, float startY, float endY) {
		ObjectAnimator moveX = ObjectAnimator.ofFloat(target, "translationX",
				startX, endX);
		ObjectAnimator moveY = ObjectAnimator.ofFloat(target, "translationY",
				startY, endY);
		AnimatorSet animSetXY = new AnimatorSet();
		// Both axes run together; the caller's AnimatorSet supplies duration and interpolator.
		animSetXY.playTogether(moveX, moveY);
		return animSetXY;
	}

	private void removeDragImage() {
		if (dragImage != null) {
			windowManager.removeView(dragImage);
			dragImage = null;
		}
	}

	/**
	 * Compares against the view's left and top in this grid's coordinates with inclusive edges,
	 * matching MotionEvent.getX and getY.
	 */
	private boolean isPointInView(View view, int x, int y) {
		boolean isIn = false;
		if (view != null) {
			int left = view.getLeft();
			int right = left + view.getWidth();
			int top = view.getTop();
			int bottom = top + view.getHeight();
			if (x >= left && x <= right && y >= top && y <= bottom) {
				isIn = true;
			}
		}
		return isIn;
	}

	private void stopDrag() {
		// The child is looked up again from dragPosition and made visible; setHideItem(-1) then
		// clears the hidden slot before the floating image is removed.
		View dragView = getChildAt(dragPosition - getFirstVisiblePosition());
		if (dragView != null) {
			dragView.setVisibility(View.VISIBLE);
		}
		adapter.setHideItem(-1);
		removeDragImage();
	}

	private void updateDragImage(int x, int y) {
		// Same placement formula as createDragImage, so the finger stays at the spot where it
		// first touched the item.
		windowParams.x = x - touchOffsetX + rawOffsetX;
		windowParams.y = y - touchOffsetY + rawOffsetY - statusBarHeight;
		windowManager.updateViewLayout(dragImage, windowParams);
		updateDragTarget(x, y);
		handler.post(autoScrollRunnable);
	}

	private void updateDragTarget(int x, int y) {
		int tempPosition = pointToPosition(x, y);
		// A move over the same item or over a gap between items changes nothing.
		if (tempPosition != dragPosition && tempPosition != INVALID_POSITION
				&& reorderEnabled) {
			adapter.reorderItems(dragPosition, tempPosition);
			adapter.setHideItem(tempPosition);
			ViewTreeObserver observer = getViewTreeObserver();
			// The pre-draw listener receives the new position and runs before the next frame,
			// after the adapter change has been laid out.
			observer.addOnPreDrawListener(new ReorderPreDrawListener(this,
					observer, tempPosition));
		}
	}

	final void animateItemShift(final int oldPos, final int newPos) {
		// Forward means the dragged item moved later, so each visible view from oldPos to newPos -
		// 1 slides in from one slot later; otherwise views from oldPos down to newPos + 1 come
		// from one slot earlier. Off-screen positions are skipped.
		final boolean forward = newPos > oldPos;
		List<Animator> animList = new LinkedList<Animator>();
		if (forward) {
			for (int pos = oldPos; pos < newPos; pos++) {
				View view = getChildAt(pos - getFirstVisiblePosition());
				if (view == null)
					continue;
				System.out.println(pos);
				// A last-column item came from the first column of the next row: with 4 columns,
				// pos 3 starts 3 widths left and one height down.
				if ((pos + 1) % numColumns == 0) {
					// 行尾的项从下一行开头移入
					animList.add(createTranslateAnimator(view, -view.getWidth()
							* (numColumns - 1), 0, view.getHeight(), 0));
				} else {
					animList.add(createTranslateAnimator(view, view.getWidth(),
							0, 0, 0));
				}
			}
		} else {
			for (int pos = oldPos; pos > newPos; pos--) {
				View view = getChildAt(pos - getFirstVisiblePosition());
				if (view == null)
					continue;
				// Equals pos % numColumns for non-negative pos: a first-column item came from the
				// end of the previous row.
				if ((pos + numColumns) % numColumns == 0) {
					// 行首的项从上一行末尾移入
					animList.add(createTranslateAnimator(view, view.getWidth()
							* (numColumns - 1), 0, -view.getHeight(), 0));
				} else {
					animList.add(createTranslateAnimator(view, -view.getWidth(),
							0, 0, 0));
				}

			}
		}

		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(animList);
		// The 300 ms duration and interpolator set on the set apply to every child animator.
		animSet.setDuration(300);
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.addListener(new ShiftAnimatorListener(this));
		animSet.start();
	}

	void createDragImage(Bitmap bitmap, int downX, int downY) {
		windowParams = new WindowManager.LayoutParams();
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = downX - touchOffsetX + rawOffsetX;
		windowParams.y = downY - touchOffsetY + rawOffsetY - statusBarHeight;

		windowParams.alpha = 0.55f;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Not focusable and not touchable, so touches pass through the floating image and keep
		// reaching this grid.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		dragImage = new ImageView(getContext());
		dragImage.setImageBitmap(bitmap);
		windowManager.addView(dragImage, windowParams);
	}

	int dragPosition;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			dragPosition = pointToPosition(downX, downY);
			// Touches that miss every item get normal handling and no long-press timer.
			if (dragPosition == AdapterView.INVALID_POSITION) {
				return super.dispatchTouchEvent(ev);
			}

			handler.postDelayed(longPressRunnable, dragResponseMs);

			// Child index is adapter position minus the first visible position.
			dragView = getChildAt(dragPosition - getFirstVisiblePosition());

			touchOffsetY = downY - dragView.getTop();
			touchOffsetX = downX - dragView.getLeft();
			rawOffsetY = (int) (ev.getRawY() - downY);
			rawOffsetX = (int) (ev.getRawX() - downX);

			scrollTopEdge = getHeight() / 5;
			scrollBottomEdge = getHeight() * 4 / 5;

			// 开始绘制缓存
			dragView.setDrawingCacheEnabled(true);
			// 获得View的缓存图像
			dragBitmap = Bitmap.createBitmap(dragView.getDrawingCache());
			// 不能显示
			dragView.destroyDrawingCache();
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger before the delay cancels the long press; auto-scroll is stopped
			// too.
			handler.removeCallbacks(longPressRunnable);
			handler.removeCallbacks(autoScrollRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();
			// Leaving the touched item before the delay cancels the long press, so a drag starts
			// only from a steady press.
			if (!isPointInView(dragView, moveX, moveY)) {
				handler.removeCallbacks(longPressRunnable);
			}
			break;
		}
		// Every action still reaches GridView, so normal scrolling and clicks work alongside the
		// drag logic.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int columns = 1;
		// Resolved once, since the result replaces AUTO_FIT. Example: 1000 px wide, 20 px padding
		// each side, columnWidth 300 and spacing 40 give 960 available and 3 columns, but 900 + 80
		// > 960 drops it to 2. With no column width, 2 columns are used.
		if (numColumns == AUTO_FIT) {
			if (columnWidth > 0) {
				int availableSpace = Math.max(MeasureSpec
						.getSize(widthMeasureSpec)
						- getPaddingLeft()
						- getPaddingRight(), 0);
				columns = availableSpace / columnWidth;
				if (columns > 0) {
					// Make sure there's space between the views
					while (columns != 1
							&& ((columnWidth * columns))
									+ ((columns - 1) * horizontalSpacing) > availableSpace) {
						columns--;
					}
				}
			} else {
				columns = 2;
			}
			numColumns = (columns > 0 ? columns : 1);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While dragging, every event is consumed here, and actions other than UP and MOVE are
		// swallowed.
		if (dragging && dragImage != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				stopDrag();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = (int) ev.getX();
				moveY = (int) ev.getY();
				updateDragImage(moveX, moveY);
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		// The check follows super.setAdapter, and the field is assigned only when the adapter
		// passes.
		if (!(adapter instanceof DragGridAdapter)) {
			throw new IllegalStateException(
					"the adapter must be implements DragGridAdapter");
		}

		this.adapter = (DragGridAdapter) adapter;
	}

	@Override
	public void setColumnWidth(int columnWidth) {
		super.setColumnWidth(columnWidth);
		this.columnWidth = columnWidth;
	}

	public void setDragResponseMS(long dragResponseMs) {
		this.dragResponseMs = dragResponseMs;
	}

	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		super.setHorizontalSpacing(horizontalSpacing);
		this.horizontalSpacing = horizontalSpacing;
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		// Marks the count explicit so the constructor keeps it instead of AUTO_FIT.
		numColumnsSet = true;
		this.numColumns = numColumns;
	}

}
