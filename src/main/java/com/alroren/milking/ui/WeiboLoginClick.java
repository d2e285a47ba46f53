/*
 * Click handler that starts Weibo login: it records login_wb analytics, then starts OAuth on the
 * SINA platform through the activity's share API with a WeiboAuthListener holding this click.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

class WeiboLoginClick implements View.OnClickListener {

    final LoginActivity activity;

    WeiboLoginClick(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        try {
            MobclickAgent.onEvent(activity, "login_wb");
        } catch (Exception e) {
            e.printStackTrace();
        }

        SHARE_MEDIA platform = SHARE_MEDIA.SINA;
        activity.mShareAPI.doOauthVerify(activity, platform, new WeiboAuthListener(this, platform));
    }
}
