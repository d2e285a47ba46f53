// Stand-in for Umeng Push's UmengRegistrar (com.umeng.message; a push service is not rebuilt here):
// hands back the device token PushAgent.onAppStart registered, "" before that.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
                .getString(PushAgent.KEY_TOKEN, "");
    }
}
