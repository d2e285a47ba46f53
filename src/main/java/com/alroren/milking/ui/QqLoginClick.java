/*
 * Click handler that starts QQ login: it records login_qq analytics, then starts OAuth through the
 * activity's share API with a QqAuthListener holding this click and the QQ platform.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

class QqLoginClick implements View.OnClickListener {

    final LoginActivity activity;

    QqLoginClick(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        try {
            MobclickAgent.onEvent(activity, "login_qq");
        } catch (Exception e) {
            e.printStackTrace();
        }

        SHARE_MEDIA platform = SHARE_MEDIA.QQ;
        activity.mShareAPI.doOauthVerify(activity, platform, new QqAuthListener(this, platform));
    }
}
