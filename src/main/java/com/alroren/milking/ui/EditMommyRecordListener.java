/*
 * Opens AddMommyRecordActivity to edit a FeedBreastRecord, sending its id, time, feedAmount and
 * momTime. It then runs the three slide animations on the home page together.
 */
package com.alroren.milking.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.view.View;

import com.alroren.milking.model.FeedBreastRecord;
import com.alroren.milking.utils.DateTimeUtils;

class EditMommyRecordListener implements View.OnClickListener {
		
		final HomePage page;
		final FeedBreastRecord record;
		
		EditMommyRecordListener(HomePage page, FeedBreastRecord record) {
			this.page = page;
			this.record = record;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(page, AddMommyRecordActivity.class);
			intent.putExtra("id", record.id);
			// DateTimeUtils.getDateTime turns happenTime into a string in the yyyy-MM-dd HH:mm
			// pattern; the other fields are passed unchanged.
			intent.putExtra("Date", DateTimeUtils.getDateTime(record.happenTime, "yyyy-MM-dd HH:mm"));
			intent.putExtra("feedAmount", record.feedAmount);
			intent.putExtra("momTime", record.momTime);
			intent.putExtra("update", true);
			page.startActivity(intent);
			// The set plays the animators for menuLayout, timelineLayout and settingsIcon in
			// parallel.
			AnimatorSet set = new AnimatorSet();
			Animator slideInAnimator1 = page.slideInAnimator(page.menuLayout);
			Animator slideInAnimator2 = page.slideInAnimator(page.timelineLayout);
			Animator slideInAnimator3 = page.slideInAnimator(page.settingsIcon);
			set.play(slideInAnimator1).with(slideInAnimator2).with(slideInAnimator3);
			set.start();
		}
	}
