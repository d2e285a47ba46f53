/*
 * Watches ViewPager scrolling in FirstActivity to switch between showing the button layout and
 * showing the page indicator.
 */
package com.alroren.milking.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/*
 *  外部使用类，First Activity
 */
class FirstPageChangeListener implements ViewPager.OnPageChangeListener {
	final FirstActivity owner;

	FirstPageChangeListener(FirstActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// arg0 is the current page position. At index 3 the buttons show and the indicator is
		// removed from layout; on every other page it is the reverse.
		if (arg0 == 3) {
			owner.buttonsLayout.setVisibility(View.VISIBLE);
			owner.pageIndicator.setVisibility(View.GONE);
		} else {
			owner.buttonsLayout.setVisibility(View.GONE);
			owner.pageIndicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
	}
}
