/*
 * Closes the baby-info screen on click without calling updateBaby, so no edit is submitted.
 */
package com.alroren.milking.ui;

import android.view.View;

class SetBabyInfoFinishListener implements View.OnClickListener{
    final SetBabyInfoActivity activity;

    SetBabyInfoFinishListener(SetBabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
