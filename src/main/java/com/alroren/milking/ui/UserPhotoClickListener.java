/*
 * Asks SetUserInfoActivity to show an untitled two-choice dialog. Taking a photo is wired to
 * takePhotoListener and picking from the album to pickFromAlbumListener.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.R;

class UserPhotoClickListener implements View.OnClickListener {

    final SetUserInfoActivity activity;

    UserPhotoClickListener(SetUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showAlertDailog("", activity.getResources().getString(R.string.takephoto), activity.getResources().getString(R.string.pickphoto), activity.takePhotoListener, activity.pickFromAlbumListener);
    }
}
