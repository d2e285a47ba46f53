/*
 * Closes the avatar dialog and launches the system camera with request code 1, which the
 * activity's result callback receives.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.alroren.milking.AppConfig;
import com.alroren.milking.utils.Utils;

import java.io.File;

class TakePhotoClickListener implements View.OnClickListener {
    final CreatBabyActivity activity;

    TakePhotoClickListener(CreatBabyActivity createBabyActivity) {
        activity = createBabyActivity;
    }


    @Override
    public void onClick(View v) {
        activity.mDialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Utils.hasSdcard()) {
            // With external storage present, the camera writes the full image to temp_photo.jpg
            // under AppConfig.PHOTO_DIR; without it, no output file is given and the camera
            // returns only its own result data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConfig.PHOTO_DIR, "temp_photo.jpg")));
        }
        activity.startActivityForResult(intent, 1);
    }
}
