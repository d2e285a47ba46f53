/*
 * Launches the camera with request code 1. When external storage is available, it asks the camera
 * to save the shot as temp_photo.jpg in AppConfig.PHOTO_DIR.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.alroren.milking.AppConfig;
import com.alroren.milking.utils.Utils;

import java.io.File;

class SetBabyInfoPhotoListener implements View.OnClickListener{

    final SetBabyInfoActivity activity;

    SetBabyInfoPhotoListener(SetBabyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (Utils.hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(AppConfig.PHOTO_DIR
                            , "temp_photo.jpg")));
        }
        // Without the output extra, the camera returns only a small bitmap in the result;
        // onActivityResult has to recognize request code 1.
        activity.startActivityForResult(intent, 1);
    }
}
