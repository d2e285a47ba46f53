/*
 * Opens AddSleepRecordActivity to edit a SleepRecord, sending both a start and an end time, and
 * then animates three home-page views together.
 */
package com.alroren.milking.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.view.View;

import com.alroren.milking.model.SleepRecord;
import com.alroren.milking.utils.DateTimeUtils;

class EditSleepRecordListener implements View.OnClickListener {
		
		final HomePage page;
		final SleepRecord record;
		
		EditSleepRecordListener(HomePage page, SleepRecord record) {
			this.page = page;
			this.record = record;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(page, AddSleepRecordActivity.class);
			intent.putExtra("id", record.id);
			// happenTime becomes startDate and endTime becomes endDate, both as yyyy-MM-dd HH:mm
			// strings. These keys differ from the Date key used for records with a single time.
			intent.putExtra("startDate", DateTimeUtils.getDateTime(record.happenTime, "yyyy-MM-dd HH:mm"));
			intent.putExtra("endDate", DateTimeUtils.getDateTime(record.endTime, "yyyy-MM-dd HH:mm"));
			intent.putExtra("update", true);
			page.startActivity(intent);
			// Starts after startActivity has been called.
			AnimatorSet set = new AnimatorSet();
			Animator slideInAnimator1 = page.slideInAnimator(page.menuLayout);
			Animator slideInAnimator2 = page.slideInAnimator(page.timelineLayout);
			Animator slideInAnimator3 = page.slideInAnimator(page.settingsIcon);
			set.play(slideInAnimator1).with(slideInAnimator2).with(slideInAnimator3);
			set.start();
		}
	}
