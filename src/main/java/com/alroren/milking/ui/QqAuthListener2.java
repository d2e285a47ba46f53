/*
 * Receives the outcome of the QQ authorization started by QqOauthClickListener. Only completion is
 * acted on; errors and cancellation do nothing.
 */
package com.alroren.milking.ui;

import com.alroren.milking.MilkingApplication;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class QqAuthListener2 implements UMAuthListener {

    final QqOauthClickListener clickListener;

    QqAuthListener2(QqOauthClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete(final SHARE_MEDIA share_media, int i, final Map<String, String> map) {
        // The openid is sent with type code 3. The Weixin and Sina listeners send 1 and 2, and
        // QqBindHandler handles the reply.
        clickListener.activity.bindThirdLogin(map.get("openid").toString(), 3, MilkingApplication.deviceId, new QqBindHandler(this));
    }

    @Override
    public void onError(final SHARE_MEDIA share_media, int i, Throwable throwable) {
    }

    @Override
    public void onCancel(final SHARE_MEDIA share_media, int i) {
    }
}
