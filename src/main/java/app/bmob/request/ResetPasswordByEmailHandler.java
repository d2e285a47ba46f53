/*
 * Forwards the reset-by-email outcome to a z_2 listener. A success calls onSuccess() without
 * reading the body, and a failure passes the code and message through unchanged.
 */
package app.bmob.request;

import json.JsonResponse;

import cn.bmob.v3.listener.ah;
import cn.bmob.v3.listener.z_2;

final class ResetPasswordByEmailHandler extends ah {
    private final z_2 callback;

    ResetPasswordByEmailHandler(final CloudApi outerInstance, final z_2 callback) {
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
