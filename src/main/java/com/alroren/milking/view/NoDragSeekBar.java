package com.alroren.milking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that only shows progress: touches do not move it.
 */
public class NoDragSeekBar extends SeekBar {

	public NoDragSeekBar(Context context) {
		super(context);
	}

	public NoDragSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
