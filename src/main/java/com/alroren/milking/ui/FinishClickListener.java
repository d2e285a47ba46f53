/*
 * Closes CreatBabyActivity on tap without submitting anything, returning to the screen below it in
 * the back stack.
 */
package com.alroren.milking.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final CreatBabyActivity activity;

    FinishClickListener(CreatBabyActivity creatBabyActivity) {
        activity = creatBabyActivity;
    }


    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
