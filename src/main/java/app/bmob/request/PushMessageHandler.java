/*
 * Reports the result of a push request to an optional v_2 listener. With a null listener a success
 * is dropped silently, and a failure is only logged under the tag "BmobPush" with the server
 * message.
 */
package app.bmob.request;

import json.JsonResponse;

import android.util.Log;

import cn.bmob.v3.listener.ah;
import cn.bmob.v3.listener.v_2;

final class PushMessageHandler extends ah {
    private final v_2 listener;

    PushMessageHandler(final CloudApi outerInstance, final v_2 listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(JsonResponse response) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public final void onFailure(int code, String msg) {
        if (listener != null) {
            listener.onFailure(code, msg);
        } else {
            Log.e("BmobPush", "Push Message Error: " + msg);
        }
    }
}
