package com.alroren.milking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The home timeline's horizontal scroller; HomePage scrolls it to the record it shows.
 */
public class RespondHorizontalScrollView extends HorizontalScrollView {

	public RespondHorizontalScrollView(Context context) {
		super(context);
	}

	public RespondHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
