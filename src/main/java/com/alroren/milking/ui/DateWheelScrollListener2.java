/*
 * When the home page's date wheel stops scrolling, logs an analytics event and then loads and
 * shows the records for the date at the wheel's current position.
 */
package com.alroren.milking.ui;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

import com.alroren.milking.utils.DateTimeUtils;
import com.umeng.analytics.MobclickAgent;

class DateWheelScrollListener2 implements OnWheelScrollListener {

		final HomePage page;
		
		DateWheelScrollListener2(HomePage page) {
			this.page = page;
		}
		
		@Override
		public void onScrollingStarted(AbstractWheel wheel) {}

		@Override
		public void onScrollingFinished(AbstractWheel wheel) {
			// Kept in its own try so that an analytics failure cannot stop the records from
			// loading below.
			try{
				MobclickAgent.onEvent(page, "homepage_scroll");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				page.loadRecordsByDate(DateTimeUtils.getDatefromString(page.makeDates[wheel.getCurrentItem()], "yyyy.MM.dd"));
				page.dateToolbarText.setText(page.makeDates[wheel.getCurrentItem()]);
				// The reset icon is hidden only on the last item, the position
				// DateWheelResetClickListener returns to; every other position shows it.
				if(wheel.getCurrentItem() == page.dayLabels.length -1){
					page.todayIcon.setVisibility(View.INVISIBLE);
				}else{
					page.todayIcon.setVisibility(View.VISIBLE);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
}
