/*
 * Switches JiankangActivity's fragment container between the day, week and month health views as
 * the radio tabs change. Each fragment is created on its first selection and cached on the
 * activity, so later switches reuse the same instance. An id that matches no tab still commits an
 * empty transaction.
 */
package com.alroren.milking.ui;

import android.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.alroren.milking.R;

class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final JiankangActivity activity;

    TabCheckedListener(JiankangActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        switch (checkedId) {
            case R.id.rb_day:
                if (activity.mainFragment == null)
                    activity.mainFragment = new HealthDayFragment();
                // replace removes whatever fragment the container holds before adding this one.
                transaction.replace(R.id.fragment, activity.mainFragment);
                break;
            case R.id.rb_week:
                if (activity.detailFragment == null)
                    activity.detailFragment = new HealthWeekFragment();
                transaction.replace(R.id.fragment, activity.detailFragment);
                break;
            case R.id.rb_month:
                if (activity.extraFragment == null)
                    activity.extraFragment = new HealthMonthFragment();
                transaction.replace(R.id.fragment, activity.extraFragment);
                break;
        }
        transaction.commit();
    }
}
