/*
 * Starts Sina authorization through SettingActivity.shareApi on click. SinaAuthListener holds this
 * listener so it can reach the activity.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

class SinaOauthClickListener implements View.OnClickListener{

    final SettingActivity activity;

    SinaOauthClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SHARE_MEDIA share_media = SHARE_MEDIA.SINA;
        activity.shareApi.doOauthVerify(activity, share_media, new SinaAuthListener(this));
    }
}
