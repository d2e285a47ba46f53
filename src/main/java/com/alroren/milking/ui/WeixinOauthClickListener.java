/*
 * Starts Weixin authorization through SettingActivity.shareApi on click. WeixinAuthListener2 keeps
 * this listener as its path back to the activity.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

class WeixinOauthClickListener implements View.OnClickListener{

    final SettingActivity activity;

    WeixinOauthClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;
        activity.shareApi.doOauthVerify(activity, share_media, new WeixinAuthListener2(this));
    }
}
