/*
 * Switches the content of YingyangActivity's fragment container when a tab radio button is
 * checked. Each fragment is created on first use and kept on the activity, so later switches reuse
 * the same instance.
 */
package com.alroren.milking.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.alroren.milking.R;

class YingyangTabCheckListener implements OnCheckedChangeListener {

	final YingyangActivity activity;
	YingyangTabCheckListener(YingyangActivity activity){
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentManager fm = activity.getFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		// detailFragment holds the week view, extraFragment the month view and mainFragment the
		// day view.
		switch (checkedId) {
		case R.id.rb_week:
			if (activity.detailFragment == null)
				activity.detailFragment = new NutritionWeekFragment();
			tx.replace(R.id.fragment, activity.detailFragment);
			break;
		case R.id.rb_month:
			if (activity.extraFragment == null)
				activity.extraFragment = new NutritionMonthFragment();
			tx.replace(R.id.fragment, activity.extraFragment);
			break;
		case R.id.rb_day:
			if (activity.mainFragment == null) {
				activity.mainFragment = new NutritionDayFragment();
			}
			tx.replace(R.id.fragment, activity.mainFragment);
			break;
		default:
			break;
		}
		// The transaction is committed for every id; an unknown id commits an empty transaction.
		tx.commit();

	}

}
