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
        // Stores the chosen value without "cm" before either save path runs.
        SharedPrefs.putString("head_record", activity.wheelValues[activity.wheel.getCurrentItem()].replace("cm", ""));

        // hasResult picks the save that includes the note.
        if (activity.hasResult)
            activity.saveRecordWithNote();
        else
            activity.saveRecord();
    }
}
