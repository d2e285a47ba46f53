/*
 * Saves the selected weight. The wheel's current entry, minus its kg suffix, is stored under
 * weight_record. The record is then submitted through addRecordwithSuishouji or addRecord,
 * depending on fromSuishouji.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.utils.SharedPrefs;

class SaveWeightClickListener implements View.OnClickListener {
    final AddWeightActivity activity;

    SaveWeightClickListener(AddWeightActivity addweightactivity) {
        activity = addweightactivity;
    }

    @Override
    public void onClick(View view) {
        SharedPrefs.putString("weight_record", activity.data[activity.wheel.getCurrentItem()].replace("kg", ""));
        if (activity.fromSuishouji)
            activity.addRecordwithSuishouji();
        else
            activity.addRecord();
    }
}
