/*
 * Radio-group listener that swaps the activity's fragment container between a week fragment and a
 * month fragment, creating each one on first selection and reusing it afterwards through the
 * activity's fields.
 */
package com.alroren.milking.ui;

import android.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.alroren.milking.R;

class ChengzhangTabChangeListener implements RadioGroup.OnCheckedChangeListener {
    final ChengzhangActivity activity;

    ChengzhangTabChangeListener(ChengzhangActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        switch (i) {
            case R.id.rb_week:
                if (activity.mainFragment == null) {
                    activity.mainFragment = new GrowthWeekFragment();
                }
                // replace removes whatever fragment is in the container, so only one of the two is
                // attached at a time.
                transaction.replace(R.id.fragment, activity.mainFragment);
                break;
            case R.id.rb_month:
                if (activity.filterFragment == null) {
                    activity.filterFragment = new ChengzhangMonthFragment();
                }
                transaction.replace(R.id.fragment, activity.filterFragment);
                break;
        }
        // Commit runs for any checked id, so an id matching neither case commits an empty
        // transaction.
        transaction.commit();
    }
}
