/*
 * Reads the integer smsId from the response body and passes it to done with a null error. On
 * failure done gets a null id and an a_2 built from the code and message.
 */
package app.bmob.request;

import json.JsonResponse;

import cn.bmob.v3.exception.a_2;
import cn.bmob.v3.listener.ah;
import cn.bmob.v3.listener.x_2;

final class RequestSmsCodeHandler extends ah {
    private final x_2 callback;

    RequestSmsCodeHandler(final CloudApi outerInstance, final x_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(JsonResponse response) {
        int id = response.getBody().get("smsId").getAsInt();
        callback.done(id, null);
    }

    @Override
    public final void onFailure(int code, String msg) {
        callback.done(null, new a_2(code, msg));
    }
}
