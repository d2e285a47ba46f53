/*
 * Stand-in for the android-spinnerwheel library (not served by any registry): only the members
 * this app calls.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

/**
 * A wheel picker: shows the adapter's items around the current one, which sits in the middle.
 * Dragging moves the items and changes the current item each time an item passes the middle;
 * tapping an item reports it to the clicking listeners.
 */
public abstract class AbstractWheel extends View {
    private static final int VISIBLE_ITEMS = 5;
    /** Alpha of the items beside the current one. */
    private static final int SIDE_ALPHA = 110;

    private final boolean horizontal;
    private final int touchSlop;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    /** Item views kept between draws, one per drawn slot. */
    private final View[] itemViews = new View[VISIBLE_ITEMS + 2];
    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    /** How far, in pixels along the wheel, the items are dragged from their rest place. */
    private float offset;
    private float downPos;
    private float lastPos;
    private boolean scrolling;

    AbstractWheel(Context context, AttributeSet attrs, boolean horizontal) {
        super(context, attrs);
        this.horizontal = horizontal;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index the current item and tells the changing listeners. Animated, the move is
     * reported as a scroll too, between scrolling-started and scrolling-finished. An index
     * outside the adapter's items is ignored.
     */
    public void setCurrentItem(int index, boolean animated) {
        // Unlike the library, this stub has no cyclic mode, so an index outside the items never
        // wraps around.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        // When animated, the library scrolls the wheel to the item over time. This stub jumps at
        // once, so scrolling-started, the change and scrolling-finished all fire within this one
        // call.
        if (animated) {
            for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingStarted(this);
            }
        }
        offset = 0;
        change(index);
        if (animated) {
            for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingFinished(this);
            }
        }
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        Arrays.fill(itemViews, null);
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void change(int index) {
        int old = currentItem;
        currentItem = index;
        invalidate();
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    private int extent() {
        return horizontal ? getWidth() : getHeight();
    }

    private int itemSize() {
        return extent() / VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        if (adapter != null && adapter.getItemsCount() > 0) {
            View probe = itemViews[0] = adapter.getItemView(currentItem, itemViews[0]);
            probe.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            itemHeight = Math.max(itemHeight, probe.getMeasuredHeight());
        }
        int height = horizontal ? itemHeight : itemHeight * VISIBLE_ITEMS;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = itemSize();
        if (adapter == null || size == 0) {
            return;
        }
        int width = horizontal ? size : getWidth();
        int height = horizontal ? getHeight() : size;
        int half = itemViews.length / 2;
        for (int slot = 0; slot < itemViews.length; slot++) {
            int index = currentItem + slot - half;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            View view = itemViews[slot] = adapter.getItemView(index, itemViews[slot]);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            float pos = extent() / 2f - size / 2f + (slot - half) * size + offset;
            int saved = canvas.save();
            canvas.translate(horizontal ? pos : 0, horizontal ? 0 : pos);
            if (index != currentItem) {
                canvas.saveLayerAlpha(0, 0, width, height, SIDE_ALPHA);
            }
            view.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null || itemSize() == 0) {
            return false;
        }
        float pos = horizontal ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos = lastPos = pos;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(pos - downPos) > touchSlop) {
                    scrolling = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                        l.onScrollingStarted(this);
                    }
                }
                if (scrolling) {
                    dragBy(pos - lastPos);
                    lastPos = pos;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release after a drag, this stub snaps the items back to rest at once. The
                // library instead lets the wheel fling and settle on an item with an animated
                // scroll.
                if (scrolling) {
                    scrolling = false;
                    offset = 0;
                    invalidate();
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                        l.onScrollingFinished(this);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    int index = currentItem + Math.round((pos - extent() / 2f) / itemSize());
                    if (index >= 0 && index < adapter.getItemsCount()) {
                        for (OnWheelClickedListener l : new ArrayList<>(clickingListeners)) {
                            l.onItemClicked(this, index);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Moves the items by delta pixels; each item that passes the middle becomes the current one. */
    private void dragBy(float delta) {
        int size = itemSize();
        int last = adapter.getItemsCount() - 1;
        offset += delta;
        while (offset > size / 2f && currentItem > 0) {
            offset -= size;
            change(currentItem - 1);
        }
        while (offset < -size / 2f && currentItem < last) {
            offset += size;
            change(currentItem + 1);
        }
        if ((currentItem == 0 && offset > 0) || (currentItem >= last && offset < 0)) {
            offset = 0;
        }
        invalidate();
    }
}
