/*
 * Wraps a SimpleResultCallback as a JsonCallback: start, finish and failure with its code and
 * message go through unchanged, while success calls the delegate's no-argument onSuccess and
 * ignores the BmobResponse.
 */
package cn.bmob.v3;

import response.BmobResponse;

import cn.bmob.v3.listener.JsonCallback;
import cn.bmob.v3.listener.SimpleResultCallback;

final class PlainForwardingCallback extends JsonCallback {
	private final SimpleResultCallback delegate;

	PlainForwardingCallback(SimpleResultCallback callback_plain) {
		delegate = callback_plain;
	}

	public final void onFailure(int paramInt, String paramString) {
		delegate.onFailure(paramInt, paramString);
	}

	public final void onFinish() {
		delegate.onFinish();
	}

	public final void onStart() {
		delegate.onStart();
	}

	public final void onSuccess(BmobResponse response) {
		delegate.onSuccess();
	}
}
