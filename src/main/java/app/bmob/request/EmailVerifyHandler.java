/*
 * Adapts the client's response listener to an l_2 callback. A success calls onSuccess() with no
 * data and ignores the body, and a failure forwards the code and message unchanged.
 */
package app.bmob.request;

import json.JsonResponse;

import cn.bmob.v3.listener.ah;
import cn.bmob.v3.listener.l_2;

final class EmailVerifyHandler extends ah {
    private final l_2 callback;

    EmailVerifyHandler(final CloudApi outerInstance, final l_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(JsonResponse response) {
        callback.onSuccess();
    }

    @Override
    public final void onFailure(int code, String msg) {
        callback.onFailure(code, msg);
    }
}
