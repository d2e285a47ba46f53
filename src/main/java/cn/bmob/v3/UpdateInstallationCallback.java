/*
 * Logs a failed installation update with the server's message; success is ignored, and the
 * constructor keeps nothing from its argument.
 */
package cn.bmob.v3;

import android.util.Log;

import cn.bmob.v3.listener.SimpleResultCallback;

final class UpdateInstallationCallback extends SimpleResultCallback {
	
	UpdateInstallationCallback(ChannelUpdateCallback paramChannelUpdateCallback) {
	}

	public final void onFailure(int paramInt, String paramString) {
		Log.e(BmobInstallation.class.getName(), "Update BmobInstallation Error: " + paramString);
	}

	public final void onSuccess() {
	}
}
