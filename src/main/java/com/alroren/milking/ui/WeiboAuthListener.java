/*
 * First step of Weibo login through the SINA platform: once OAuth authorization completes, this
 * listener asks the share API for the user's profile and chains to WeiboInfoListener. Errors and
 * cancellations are ignored.
 */
package com.alroren.milking.ui;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class WeiboAuthListener implements UMAuthListener {

    final WeiboLoginClick loginClick;
    /**
     * Kept from the click, so the profile request targets the same platform that was just
     * authorized.
     */
    final SHARE_MEDIA media;

    WeiboAuthListener(WeiboLoginClick loginClick, SHARE_MEDIA media) {
        this.loginClick = loginClick;
        this.media = media;
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> info) {
        //获取相关授权信息
        loginClick.activity.mShareAPI.getPlatformInfo(loginClick.activity, media,
                new WeiboInfoListener(this));
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {

    }
}
