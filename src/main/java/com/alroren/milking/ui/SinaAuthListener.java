/*
 * Receives the outcome of the Sina authorization started by SinaOauthClickListener. Only
 * completion is acted on; errors and cancellation are ignored.
 */
package com.alroren.milking.ui;

import com.alroren.milking.MilkingApplication;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class SinaAuthListener implements UMAuthListener {

    final SinaOauthClickListener clickListener;

    SinaAuthListener(SinaOauthClickListener sinaOauthClickListener) {
        this.clickListener = sinaOauthClickListener;
    }

    @Override
    public void onComplete(final SHARE_MEDIA share_media, int i, final Map<String, String> map) {
        // Sina's result is keyed by "uid" rather than "openid", and it is sent with type code 2
        // and the device id. SinaBindHandler handles the server reply.
        clickListener.activity.bindThirdLogin(map.get("uid").toString(), 2, MilkingApplication.deviceId, new SinaBindHandler(this));
    }

    @Override
    public void onError(final SHARE_MEDIA share_media, int i, Throwable throwable) {
    }

    @Override
    public void onCancel(final SHARE_MEDIA share_media, int i) {
    }
}
