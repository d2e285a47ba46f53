/*
 * Handles the loginOrSignup response by writing the whole response text under "user" and the
 * body's sessionToken under "sessionToken" through PrefStore. Both are written before the u_2
 * listener is called with the authData object the request was built from. Failures forward the
 * code and message and leave the stored values untouched.
 */
package app.bmob.request;

import json.JsonResponse;

import android.content.Context;

import cn.bmob.v3.listener.ah;
import cn.bmob.v3.listener.u_2;

import app.transfer.PrefStore;

import org.json.JSONObject;

final class LoginOrSignupHandler extends ah {
    private final Context context;
    private final u_2 callback;
    private final JSONObject userData;

    LoginOrSignupHandler(final CloudApi outerInstance, final Context context,
                              final u_2 callback, final JSONObject init) {
        this.context = context;
        this.callback = callback;
        this.userData = init;
    }

    @Override
    public final void onSuccess(JsonResponse response) {
        // Cache the logged-in user and its session token.
        new PrefStore(context).putString("user", response.toString());
        new PrefStore(context).putString("sessionToken", response.getBody().get("sessionToken").getAsString());
        callback.onSuccess(userData);
    }

    @Override
    public final void onFailure(int code, String msg) {
        callback.onFailure(code, msg);
    }
}
