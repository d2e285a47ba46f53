/*
 * Submits the head record by storing the selected wheel entry, then saving through the path chosen
 * by the activity's flag.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.SharedPrefs;

class HeadSubmitListener implements View.OnClickListener {
    final AddHeadActivity activity;

    HeadSubmitListener(AddHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The unit is stripped before storing, so "34cm" is saved as "34".
        SharedPrefs.putString("head_record", activity.data[activity.wheel.getCurrentItem()].replace("cm", ""));

        if (activity.fromSuishouji)
            activity.addRecordwithSuishouji();
        else
            activity.addRecord();
    }
}
