package com.alroren.milking.ui;

import android.support.v4.view.ViewPager;

/**
 * Keeps the image pager's "n/total" title on the page shown.
 */
class ImagePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final ImagePagerActivity activity;

    ImagePageChangeListener(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.setTitle(position + 1 + "/" + activity.icons.length);
    }
}
