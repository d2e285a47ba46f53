// Stand-in for Umeng Share's UMShareAPI (com.umeng.socialize; social sign-in is not rebuilt here).
// Sign-in and profile answer, on the main thread, with one account taken from the system property
// "umeng.account" = "uid,name,iconurl" (a plain test account when unset), under the keys each
// platform's callers read.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static final String ACCOUNT_PROPERTY = "umeng.account";
    static final String DEFAULT_ACCOUNT = "10001,测试用户,http://www.babycare.example/avatar.png";
    static final int ACTION_AUTHORIZE = 0;
    static final int ACTION_DELETE = 1;
    static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, ACTION_AUTHORIZE, true, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, ACTION_GET_PROFILE, true, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, ACTION_DELETE, false, listener);
    }

    /** No platform client runs on this host, so no result comes back through activities. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void complete(final SHARE_MEDIA platform, final int action, final boolean withAccount,
                          final UMAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> data;
                try {
                    data = withAccount ? account() : new HashMap<String, String>();
                } catch (IllegalArgumentException e) {
                    listener.onError(platform, action, e);
                    return;
                }
                listener.onComplete(platform, action, data);
            }
        });
    }

    /**
     * The id goes under openid (WeChat, QQ) and uid (Weibo); WeChat reads nickname and headimgurl,
     * QQ and Weibo screen_name and profile_image_url.
     */
    private static Map<String, String> account() {
        String[] fields = System.getProperty(ACCOUNT_PROPERTY, DEFAULT_ACCOUNT).split(",", 3);
        if (fields.length < 3) {
            throw new IllegalArgumentException(ACCOUNT_PROPERTY + " must be \"uid,name,iconurl\"");
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", fields[0]);
        map.put("openid", fields[0]);
        map.put("nickname", fields[1]);
        map.put("screen_name", fields[1]);
        map.put("headimgurl", fields[2]);
        map.put("profile_image_url", fields[2]);
        return map;
    }
}
