/*
 * Reduces the verify_sms_code response to one done call and never reads the response body. The
 * argument is null on success and an a_2 with the code and message on failure.
 */
package app.bmob.request;

import json.JsonResponse;

import cn.bmob.v3.listener.ag;
import cn.bmob.v3.listener.ah;
import cn.bmob.v3.exception.a_2;

final class VerifySmsCodeHandler extends ah {
    private final ag callback;

    VerifySmsCodeHandler(final CloudApi outerInstance, final ag callback) {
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
