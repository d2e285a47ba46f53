/*
 * Second step of WEIXIN login: takes the profile map and passes openid, the nickname run through
 * Utils.removeNonBmpUnicode, and headimgurl to the login activity's loginwx call. Errors and
 * cancellations do nothing.
 */
package com.alroren.milking.ui;

import com.alroren.milking.utils.Utils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class WeixinInfoListener implements UMAuthListener {

    final WeixinAuthListener authListener;

    WeixinInfoListener(WeixinAuthListener authListener) {
        this.authListener = authListener;
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        //进行自己服务器请求登录
        authListener.loginClick.activity.loginwx(
                map.get("openid").toString(),
                Utils.removeNonBmpUnicode(map.get("nickname").toString()),
                map.get("headimgurl").toString()
        );
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {

    }
}
