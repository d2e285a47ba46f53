/*
 * Passes the body's "S" element to another ah listener on success and forwards failures unchanged,
 * so getTimestamp callers receive only that one field.
 */
package app.bmob.request;

import json.JsonResponse;

import cn.bmob.v3.listener.ah;

final class TimestampHandler extends ah {
    private final ah callback;

    TimestampHandler(final CloudApi outerInstance, final ah callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(JsonResponse response) {
        callback.onSuccess(response.getBody().get("S"));
    }

    @Override
    public final void onFailure(int code, String msg) {
        callback.onFailure(code, msg);
    }
}
