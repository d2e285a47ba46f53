// Stand-in for Umeng Push's PushAgent (com.umeng.message; a push service is not rebuilt here).
// onAppStart registers this install: it makes a device token once and keeps it in the app's
// preferences, where UmengRegistrar hands it back. No message is ever pushed.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

    static final String PREFS = "umeng_push";
    static final String KEY_TOKEN = "device_token";

    private static PushAgent instance;
    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_TOKEN)) {
            prefs.edit().putString(KEY_TOKEN, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }
}
