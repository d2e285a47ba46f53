/*
 * Reports the result of a pushMessageWhere request and behaves exactly like PushMessageHandler.
 * The listener may be null; in that case successes are ignored and failures go to the error log
 * under "BmobPush".
 */
package app.bmob.request;

import json.JsonResponse;

import android.util.Log;

import cn.bmob.v3.listener.ah;
import cn.bmob.v3.listener.v_2;

final class PushMessageWhereHandler extends ah {
    private final v_2 listener;

    PushMessageWhereHandler(final CloudApi outerInstance, final v_2 listener) {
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
