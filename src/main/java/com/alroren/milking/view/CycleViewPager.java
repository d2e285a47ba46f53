package com.alroren.milking.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager that loops. Around the n pages of the given adapter it shows n + 2 positions: position 0
 * shows the last page and n + 1 the first, and the pager jumps back to the real page once either
 * is reached. Page listeners see these positions. startAutoScroll moves on one page every few
 * seconds until stopAutoScroll.
 */
public class CycleViewPager extends ViewPager {

    private static final long AUTO_SCROLL_DELAY = 4000;

    private final Handler handler = new Handler();
    private PagerAdapter realAdapter;
    private boolean autoScroll;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (autoScroll && realAdapter != null && realAdapter.getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            if (autoScroll) {
                handler.postDelayed(this, AUTO_SCROLL_DELAY);
            }
        }
    };

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != SCROLL_STATE_IDLE || realAdapter == null) {
                    return;
                }
                int size = realAdapter.getCount();
                if (getCurrentItem() == 0) {
                    setCurrentItem(size, false);
                } else if (getCurrentItem() == size + 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        realAdapter = adapter;
        super.setAdapter(adapter == null ? null : new CycleAdapter());
        if (adapter != null && adapter.getCount() > 0) {
            setCurrentItem(1, false);
        }
    }

    public void startAutoScroll() {
        stopAutoScroll();
        autoScroll = true;
        handler.postDelayed(next, AUTO_SCROLL_DELAY);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(next);
    }

    /**
     * Maps the looped positions onto the given adapter: with 3 pages, positions 0 to 4 show pages
     * 2, 0, 1, 2, 0.
     */
    private class CycleAdapter extends PagerAdapter {

        private int real(int position) {
            int size = realAdapter.getCount();
            return ((position - 1) % size + size) % size;
        }

        @Override
        public int getCount() {
            int size = realAdapter.getCount();
            return size == 0 ? 0 : size + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return realAdapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return realAdapter.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            realAdapter.destroyItem(container, real(position), object);
        }
    }
}
