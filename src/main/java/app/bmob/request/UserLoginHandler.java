/*
 * Finishes a username/password login. On success both values are written first: the full response
 * text under "user" and the body's sessionToken under "sessionToken". The response is then parsed
 * through JsonMapper into the caller's class and given to done with a null error. Failures give
 * done a null result and an a_2.
 */
package app.bmob.request;

import json.JsonMapper;
import json.JsonResponse;

import android.content.Context;

import cn.bmob.v3.exception.a_2;
import cn.bmob.v3.listener.ah;
import cn.bmob.v3.listener.t_2;

import app.transfer.PrefStore;

final class UserLoginHandler extends ah {
    private final Context context;
    /**
     * Raw Class and raw t_2 erase the T chosen in CloudApi.userLogin, so the converter's Object
     * result reaches the callback unchecked.
     */
    private final Class clazz;
    private final t_2 callback;

    UserLoginHandler(final CloudApi outerInstance, final Context context, final Class valueType,
                          final t_2 callback) {
        this.context = context;
        this.clazz = valueType;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(JsonResponse response) {
        // Cache the logged-in user and its session token, then map the response to the requested type.
        new PrefStore(context).putString("user", response.toString());
        new PrefStore(context).putString("sessionToken", response.getBody().get("sessionToken").getAsString());
        Object result = new JsonMapper().getConverter().parse(response, clazz);
        callback.done(result, null);
    }

    @Override
    public final void onFailure(int code, String msg) {
        callback.done(null, new a_2(code, msg));
    }
}
