/*
 * Receives the outcome of the Weixin authorization started by WeixinOauthClickListener. Only
 * completion triggers work; errors and cancellation are ignored.
 */
package com.alroren.milking.ui;

import com.alroren.milking.MilkingApplication;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class WeixinAuthListener2 implements UMAuthListener {

    final WeixinOauthClickListener clickListener;

    WeixinAuthListener2(WeixinOauthClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete(final SHARE_MEDIA share_media, int i, final Map<String, String> map) {
        // The openid is sent with type code 1, next to Sina's 2 and QQ's 3. WeixinBindHandler
        // receives the server reply.
        clickListener.activity.bindThirdLogin(map.get("openid").toString(), 1, MilkingApplication.deviceId, new WeixinBindHandler(this));
    }

    @Override
    public void onError(final SHARE_MEDIA share_media, int i, Throwable throwable) {
    }

    @Override
    public void onCancel(final SHARE_MEDIA share_media, int i) {
    }
}
