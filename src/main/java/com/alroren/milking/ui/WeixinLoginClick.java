/*
 * Click handler that starts WEIXIN login: it records login_wx analytics, then starts OAuth through
 * the activity's share API with a WeixinAuthListener holding this click and the platform.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

class WeixinLoginClick implements View.OnClickListener {

    final LoginActivity activity;

    WeixinLoginClick(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        try {
            MobclickAgent.onEvent(activity, "login_wx");
        } catch (Exception e) {
            e.printStackTrace();
        }

        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        activity.mShareAPI.doOauthVerify(activity, platform, new WeixinAuthListener(this, platform));
    }
}
