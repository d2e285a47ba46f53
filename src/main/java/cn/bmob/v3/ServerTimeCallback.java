/*
 * Passes the outcome of getServerTime's request to a LongListener: the response's result value on
 * success, or the error code and message on failure.
 */
package cn.bmob.v3;

import response.BmobResponse;

import cn.bmob.v3.listener.JsonCallback;
import cn.bmob.v3.listener.LongListener;

final class ServerTimeCallback extends JsonCallback {
	private final LongListener callback;

	ServerTimeCallback(LongListener callback_number) {
		callback = callback_number;
	}

	public final void onFailure(int paramInt, String paramString) {
		callback.onFailure(paramInt, paramString);
	}

	public final void onSuccess(BmobResponse response) {
		callback.onSuccess(response.getResult());
	}
}
