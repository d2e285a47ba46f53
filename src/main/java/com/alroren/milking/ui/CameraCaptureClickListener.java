/*
 * Launches the system camera from SetUserInfoActivity. The result comes back to that activity
 * under request code 1.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.alroren.milking.AppConfig;
import com.alroren.milking.utils.Utils;

import java.io.File;

class CameraCaptureClickListener implements View.OnClickListener {

    final SetUserInfoActivity activity;

    CameraCaptureClickListener(SetUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (Utils.hasSdcard()) {
            // The photo is written to temp_photo.jpg under AppConfig.PHOTO_DIR. Without this
            // extra, the camera app returns its own result data and no file is named.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConfig.PHOTO_DIR, "temp_photo.jpg")));
        }
        activity.startActivityForResult(intent, 1);
    }
}
