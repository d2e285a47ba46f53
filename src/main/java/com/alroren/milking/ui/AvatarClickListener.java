/*
 * Opens the activity's two-choice avatar dialog on tap, labelling the options with the take-photo
 * and pick-photo strings and handing them the activity's own pickImageListener and cropListener.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.R;

class AvatarClickListener implements View.OnClickListener {
    final CreatBabyActivity activity;

    AvatarClickListener(CreatBabyActivity createBabyActivity) {
        activity = createBabyActivity;
    }


    @Override
    public void onClick(View v) {
        activity.showAlertDailog("选择头像来源", activity.getResources().getString(R.string.takephoto), activity.getResources().getString(R.string.pickphoto),
                activity.pickImageListener, activity.cropListener);
    }
}
