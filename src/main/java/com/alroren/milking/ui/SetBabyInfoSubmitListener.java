/*
 * Submits the edited baby details by calling the activity's updateBaby on click.
 */
package com.alroren.milking.ui;

import android.view.View;

class SetBabyInfoSubmitListener implements View.OnClickListener {
    final SetBabyInfoActivity activity;

    SetBabyInfoSubmitListener(SetBabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.updateBaby();
    }

}
