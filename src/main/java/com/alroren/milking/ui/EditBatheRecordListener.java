/*
 * Opens AddBatheRecordActivity to edit an existing bathe record. In the same click, it animates
 * three home-page views with animators built by page.slideInAnimator.
 */
package com.alroren.milking.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.view.View;

import com.alroren.milking.model.BatheRecord;
import com.alroren.milking.utils.DateTimeUtils;

class EditBatheRecordListener implements View.OnClickListener {
		
		final HomePage page;
		final BatheRecord record;
		
		EditBatheRecordListener(HomePage page, BatheRecord record) {
			this.page = page;
			this.record = record;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(page, AddBatheRecordActivity.class);
			// Passes the record's id with update set to true. happenTime travels as a string in
			// the yyyy-MM-dd HH:mm pattern, with hours on a 24-hour clock.
			intent.putExtra("id", record.id);
			intent.putExtra("Date", DateTimeUtils.getDateTime(record.happenTime, "yyyy-MM-dd HH:mm"));
			intent.putExtra("update", true);
			page.startActivity(intent);
			AnimatorSet set = new AnimatorSet();
			Animator slideInAnimator1 = page.slideInAnimator(page.menuLayout);
			Animator slideInAnimator2 = page.slideInAnimator(page.timelineLayout);
			Animator slideInAnimator3 = page.slideInAnimator(page.settingsIcon);
			// play().with().with() makes all three animators begin together when the set starts.
			set.play(slideInAnimator1).with(slideInAnimator2).with(slideInAnimator3);
			set.start();
		}
	}
