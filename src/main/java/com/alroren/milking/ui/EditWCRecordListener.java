/*
 * Opens AddWCRecordActivity to edit a WCRecord. It passes the id, the time as a yyyy-MM-dd HH:mm
 * string, type and status with update set to true, then animates the menu, timeline and settings
 * views.
 */
package com.alroren.milking.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.view.View;

import com.alroren.milking.model.WCRecord;
import com.alroren.milking.utils.DateTimeUtils;

class EditWCRecordListener implements View.OnClickListener {
		
		final HomePage page;
		final WCRecord record;
		
		EditWCRecordListener(HomePage page, WCRecord record){
			this.page = page;
			this.record = record;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(page, AddWCRecordActivity.class);
			intent.putExtra("id", record.id);
			intent.putExtra("Date", DateTimeUtils.getDateTime(record.happenTime, "yyyy-MM-dd HH:mm"));
			// type and status are copied from the record under keys of the same name.
			intent.putExtra("type", record.type);
			intent.putExtra("status", record.status);
			intent.putExtra("update", true);
			page.startActivity(intent);
			// The three animators run in parallel, started right after the new activity is
			// requested.
			AnimatorSet set = new AnimatorSet();
			Animator slideInAnimator1 = page.slideInAnimator(page.menuLayout);
			Animator slideInAnimator2 = page.slideInAnimator(page.timelineLayout);
			Animator slideInAnimator3 = page.slideInAnimator(page.settingsIcon);
			set.play(slideInAnimator1).with(slideInAnimator2).with(slideInAnimator3);
			set.start();
		}
	}
