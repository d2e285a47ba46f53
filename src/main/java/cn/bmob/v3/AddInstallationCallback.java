/*
 * Logs a failed installation insert with the server's message; success does nothing, and the
 * constructor ignores its installation argument.
 */
package cn.bmob.v3;

import android.util.Log;

import cn.bmob.v3.listener.SimpleCallback;

final class AddInstallationCallback extends SimpleCallback {
	
	AddInstallationCallback(BmobInstallation paramBmobInstallation) {
	}

	public final void onFailure(int paramInt, String paramString) {
		Log.e(BmobInstallation.class.getName(), "Add BmobInstallation Error: " + paramString);
	}

	public final void onSuccess() {
	}
}
