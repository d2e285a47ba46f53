/*
 * Starts QQ authorization through SettingActivity.shareApi on click. QqAuthListener2 keeps this
 * listener to reach the activity later.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

class QqOauthClickListener implements View.OnClickListener{

    final SettingActivity activity;

    QqOauthClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SHARE_MEDIA share_media = SHARE_MEDIA.QQ;
        activity.shareApi.doOauthVerify(activity, share_media, new QqAuthListener2(this));
    }
}
