/*
 * Background thread that downloads the update package from activity.updateInfo.android_url with
 * progress in the given dialog, pauses three seconds, then has the activity install it.
 */
package com.alroren.milking.ui;

import android.app.ProgressDialog;

import java.io.File;

class ApkDownloadThread extends Thread {

    final LoginActivity activity;
    final ProgressDialog progressDialog;

    ApkDownloadThread(LoginActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {

        try {
            File file = activity.getFileFromServer(activity.updateInfo.android_url,
                    progressDialog);
            sleep(3000);
            activity.installApk(file);
            progressDialog.dismiss(); // 结束掉进度条对话框
        } catch (Exception e) {
            // Any exception from the download, the pause or the install lands here and posts
            // message 104 to the activity's handler.
            activity.handler.sendEmptyMessage(104);
            e.printStackTrace();
        }
    }
}
