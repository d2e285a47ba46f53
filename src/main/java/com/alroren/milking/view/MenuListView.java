/*
 * ListView that keeps the touch stream to itself: on every dispatched event it asks its parent not
 * to intercept, so an enclosing scroller such as a sliding menu cannot take the gesture.
 */
package com.alroren.milking.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MenuListView extends ListView {

    public MenuListView(Context context) {
        super(context);
    }

    public MenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MenuListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Repeated on each event because the parent clears this request when a new gesture starts.
        getParent().requestDisallowInterceptTouchEvent(true);   
           
        return super.dispatchTouchEvent(ev);
    } 

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        super.onTouchEvent(ev);
        // The list still scrolls and selects through super, but reports every event as unconsumed.
        return false;
    } 
    
}
