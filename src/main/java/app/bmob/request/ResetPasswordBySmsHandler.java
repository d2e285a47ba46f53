/*
 * Reports the SMS password reset through one done call and never reads the response body. Its
 * argument is null on success and an a_2 built from the code and message on failure.
 */
package app.bmob.request;

import json.JsonResponse;

import cn.bmob.v3.exception.a_2;
import cn.bmob.v3.listener.ah;
import cn.bmob.v3.listener.y_2;

final class ResetPasswordBySmsHandler extends ah {
    private final y_2 callback;

    ResetPasswordBySmsHandler(final CloudApi outerInstance, final y_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(JsonResponse response) {
        callback.done(null);
    }

    @Override
    public final void onFailure(int code, String msg) {
        callback.done(new a_2(code, msg));
    }
}
