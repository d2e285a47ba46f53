/*
 * Turns a query_sms response into one done call. On success it passes an o_2 built from the body's
 * sms_state and verify_state strings with a null error; on failure it passes a null result and an
 * a_2 carrying the code and message.
 */
package app.bmob.request;

import json.JsonResponse;

import cn.bmob.v3.exception.a_2;
import cn.bmob.v3.listener.ah;
import cn.bmob.v3.listener.w_2;

import cn.bmob.v3.a.o_2;

final class QuerySmsHandler extends ah {
    private final w_2 callback;

    QuerySmsHandler(final CloudApi outerInstance, final w_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(JsonResponse response) {
        String sms_state = response.getBody().get("sms_state").getAsString();
        String verify_state = response.getBody().get("verify_state").getAsString();
        callback.done(new o_2(sms_state,verify_state), null);
    }

    @Override
    public final void onFailure(int code, String msg) {
        callback.done(null, new a_2(code, msg));
    }
}
