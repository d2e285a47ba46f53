/*
 * Asks SetBabyInfoActivity to show a dialog with an empty title and two choices, take photo and
 * pick photo. Each choice is wired to the activity's own takephotoListener or pickphotoListener.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.R;

class SetBabyInfoPhotoClickListener implements View.OnClickListener {

    final SetBabyInfoActivity activity;

    SetBabyInfoPhotoClickListener(SetBabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showAlertDailog("", activity.getResources().getString(R.string.takephoto), activity.getResources().getString(R.string.pickphoto), activity.takephotoListener, activity.pickphotoListener);
    }
}
