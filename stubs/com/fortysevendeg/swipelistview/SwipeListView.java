/*
 * Stand-in for the SwipeListView library (com.fortysevendeg.swipelistview, not served by any
 * registry): only the members this app calls.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * A ListView whose rows swipe left to show what lies under them. A row is a ViewGroup whose last
 * child is its front view and whose other children form the back (e.g. a FrameLayout with the
 * delete button first and the row's content last). Dragging a front view left moves it; let go
 * past half the way it stays open, else it closes. The back stays hidden while its row is
 * closed, so nothing behind a closed row takes touches.
 */
public class SwipeListView extends ListView {
    private final int touchSlop;
    /** Adapter positions of the rows left open. */
    private final Set<Integer> opened = new HashSet<>();
    private float offsetLeft;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Width, in pixels, of the front view still showing when its row is open. */
    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void closeOpenedItems() {
        opened.clear();
        for (int i = 0; i < getChildCount(); i++) {
            show(getChildAt(i), false);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        opened.clear();
        super.setAdapter(adapter);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Recycled rows take the open state of the position they now show.
        for (int i = 0; i < getChildCount(); i++) {
            show(getChildAt(i), opened.contains(getFirstVisiblePosition() + i));
        }
    }

    private static View front(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1);
        }
        return null;
    }

    /** How far an open row's front view is moved left. */
    private float openDistance(View row) {
        if (offsetLeft > 0) {
            return Math.max(0, row.getWidth() - offsetLeft);
        }
        return ((ViewGroup) row).getChildAt(0).getWidth();
    }

    private void showBack(View row, boolean visible) {
        ViewGroup group = (ViewGroup) row;
        for (int i = 0; i < group.getChildCount() - 1; i++) {
            group.getChildAt(i).setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    private void show(View row, boolean open) {
        View front = front(row);
        if (front != null) {
            front.setTranslationX(open ? -openDistance(row) : 0);
            showBack(row, open);
        }
    }

    private View rowAt(int position) {
        return position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return track(event) || super.onTouchEvent(event);
    }

    /** Follows a horizontal drag on one row; true while that row is being swiped. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!swiping) {
                    downX = event.getX();
                    downY = event.getY();
                    downPosition = pointToPosition((int) downX, (int) downY);
                }
                return false;
            case MotionEvent.ACTION_MOVE: {
                View row = rowAt(downPosition);
                if (row == null || front(row) == null) {
                    return false;
                }
                float dx = event.getX() - downX;
                if (!swiping) {
                    if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(event.getY() - downY)) {
                        return false;
                    }
                    swiping = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    showBack(row, true);
                }
                float distance = openDistance(row);
                float start = opened.contains(downPosition) ? -distance : 0;
                front(row).setTranslationX(Math.max(-distance, Math.min(0, start + dx)));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!swiping) {
                    return false;
                }
                swiping = false;
                View row = rowAt(downPosition);
                if (row != null && front(row) != null) {
                    boolean open = front(row).getTranslationX() < -openDistance(row) / 2;
                    if (open) {
                        opened.add(downPosition);
                    } else {
                        opened.remove(downPosition);
                    }
                    show(row, open);
                }
                return true;
            }
            default:
                return swiping;
        }
    }
}
