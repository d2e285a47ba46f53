/*
 * Opens AddWalkRecordActivity to edit a WalkRecord that has a start and an end time. It then plays
 * the three home-page slide animations together.
 */
package com.alroren.milking.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.view.View;

import com.alroren.milking.model.WalkRecord;
import com.alroren.milking.utils.DateTimeUtils;

class EditWalkRecordListener implements View.OnClickListener {
		
		final HomePage page;
		final WalkRecord record;
		
		EditWalkRecordListener(HomePage page, WalkRecord record) {
			this.page = page;
			this.record = record;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(page, AddWalkRecordActivity.class);
			intent.putExtra("id", record.id);
			// Like the sleep editor, it sends startDate from happenTime and endDate from endTime,
			// both in the yyyy-MM-dd HH:mm pattern, instead of a single Date extra.
			intent.putExtra("startDate", DateTimeUtils.getDateTime(record.happenTime, "yyyy-MM-dd HH:mm"));
			intent.putExtra("endDate", DateTimeUtils.getDateTime(record.endTime, "yyyy-MM-dd HH:mm"));
			intent.putExtra("update", true);
			page.startActivity(intent);
			// All three animators start together once the set starts.
			AnimatorSet set = new AnimatorSet();
			Animator slideInAnimator1 = page.slideInAnimator(page.menuLayout);
			Animator slideInAnimator2 = page.slideInAnimator(page.timelineLayout);
			Animator slideInAnimator3 = page.slideInAnimator(page.settingsIcon);
			set.play(slideInAnimator1).with(slideInAnimator2).with(slideInAnimator3);
			set.start();
		}
	}
