/*
 * Resets the home page's date wheel to its last item, then loads records for the date string at
 * that index (parsed as yyyy.MM.dd), shows that string in the toolbar and hides the reset icon.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.DateTimeUtils;

class DateWheelResetClickListener implements View.OnClickListener {
		
		final HomePage page;
		
		DateWheelResetClickListener(HomePage page) {
			this.page = page;
		}
		
		@Override
		public void onClick(View v) {
			page.dateWheel.setCurrentItem(page.dayLabels.length -1);
			page.loadRecordsByDate(DateTimeUtils.getDatefromString(page.makeDates[page.dateWheel.getCurrentItem()], "yyyy.MM.dd"));
			page.dateToolbarText.setText(page.makeDates[page.dateWheel.getCurrentItem()]);
			page.todayIcon.setVisibility(View.INVISIBLE);
		}
	}
