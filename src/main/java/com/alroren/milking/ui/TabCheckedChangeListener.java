/*
 * Swaps the fragment shown in YuleActivity's R.id.fragment container when a tab radio button is
 * checked. Each tab's fragment is created the first time its tab is selected and kept in a field
 * of the activity, so later switches reuse the same instance. Every check starts and commits a
 * transaction on the activity's fragment manager.
 */
package com.alroren.milking.ui;

import android.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.alroren.milking.R;

class TabCheckedChangeListener implements OnCheckedChangeListener {
	final YuleActivity activity;

	TabCheckedChangeListener(YuleActivity yuleActivity) {
		activity = yuleActivity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction fragmentTransaction = this.activity
				.getFragmentManager().beginTransaction();
		switch (checkedId) {
		case R.id.rb_day:
			if (this.activity.mainFragment == null) {
				this.activity.mainFragment = new YuleDayFragment();
			}
			fragmentTransaction.replace(R.id.fragment,
					this.activity.mainFragment);
			break;
		case R.id.rb_week:
			if (this.activity.detailFragment == null) {
				this.activity.detailFragment = new YuleWeekFragment();
			}
			fragmentTransaction.replace(R.id.fragment,
					this.activity.detailFragment);
			break;
		case R.id.rb_month:
			if (this.activity.extraFragment == null) {
				this.activity.extraFragment = new MonthFragment();
			}
			fragmentTransaction.replace(R.id.fragment,
					this.activity.extraFragment);
			break;

		// An unknown id replaces nothing, yet the empty transaction is still committed below.
		default:
			break;
		}
		fragmentTransaction.commit();
	}
}
