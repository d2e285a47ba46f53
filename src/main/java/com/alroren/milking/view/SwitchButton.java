/*
 * Draws a rounded track in ON_COLOR or OFF_COLOR with a round thumb at its right or left end, all
 * from the single switchStatus flag. Taps arrive through the view's own click listener set in the
 * constructor, so another setOnClickListener call on it would stop taps from toggling.
 */
package com.alroren.milking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap turns it over and tells the listener; open() and close() set it from
 * code without telling the listener.
 */
public class SwitchButton extends View implements View.OnClickListener {

	public interface OnSwitchChangeListener {
		void onSwitchChange(boolean isChecked);
	}

	private static final int ON_COLOR = 0xff4cd964;
	private static final int OFF_COLOR = 0xffcccccc;
	private static final int THUMB_COLOR = 0xffffffff;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean switchStatus;
	private OnSwitchChangeListener listener;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52 by 30 dp; resolveSize lets an exact or smaller parent size win.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		// Width is capped at twice the height to keep the track a pill: a 200 by 30 view draws a
		// 60-wide track at its left edge.
		float w = Math.min(getWidth(), h * 2);
		rect.set(0, 0, w, h);
		paint.setColor(switchStatus ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(THUMB_COLOR);
		// Thumb centre lies h/2 from the chosen end, radius h/2 - 2, leaving a 2-pixel rim of
		// track colour; with h 30 and w 60 the on thumb sits at x 45.
		canvas.drawCircle(switchStatus ? w - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
	}

	@Override
	public void onClick(View v) {
		// State flips and redraws before the listener runs, so the listener sees the new value.
		switchStatus = !switchStatus;
		invalidate();
		if (listener != null) {
			listener.onSwitchChange(switchStatus);
		}
	}

	public void open() {
		switchStatus = true;
		invalidate();
	}

	public void close() {
		switchStatus = false;
		invalidate();
	}

	public boolean getSwitchStatus() {
		return switchStatus;
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		this.listener = listener;
	}
}
