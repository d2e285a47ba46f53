/*
 * Applies pending channel changes to the installation record found on the server, or creates a
 * record when none is found. On a non-empty result it edits the first record's channel list,
 * clears three fields and updates it. On an empty result, or on error code 101, it saves a new
 * current installation instead.
 */
package cn.bmob.v3;

import android.content.Context;
import android.util.Log;

import cn.bmob.v3.listener.ListCallback;

import java.util.List;

final class ChannelUpdateCallback extends ListCallback<BmobInstallation> {
	private BmobInstallation installation;
	private final List channels;
	private final boolean subscribe;
	private final Context context;

	ChannelUpdateCallback(BmobInstallation paramBmobInstallation,
			List paramArrayList, boolean paramBoolean, Context paramContext) {
		installation = paramBmobInstallation;
		channels = paramArrayList;
		subscribe = paramBoolean;
		context = paramContext;
	}

	public final void onError(int paramInt, String paramString) {
		Log.e(BmobInstallation.class.getName(), "Find BmobInstallation Error: " + paramString);
		// Only code 101 leads to creating a record; any other error is just logged.
		if (paramInt == 101) {
			BmobInstallation.getCurrentInstallation(context).save(context, new AddInstallationCallback(installation));
		}
	}

	public final void onSuccess(List<BmobInstallation> results) {
		if (results.size() > 0) {
			int i = 0;
			BmobInstallation localBmobInstallation = results.get(i);
			while (true) {
				// The record is sent only after every pending channel is applied; removing a
				// channel that is not in the list leaves the list unchanged.
				if (i >= channels.size()) {
					localBmobInstallation.setDeviceType(null);
					localBmobInstallation.setTimeZone(null);
					localBmobInstallation.setInstallationId(null);
					localBmobInstallation.update(context, new UpdateInstallationCallback(this));
					return;
				}
				if (subscribe) {
					localBmobInstallation.getChannels().add((String) channels.get(i));
				} else {
					localBmobInstallation.getChannels().remove(channels.get(i));
				}
				i += 1;
			}
		} else {
			BmobInstallation.getCurrentInstallation(context).save(context, new AddInstallationCallback(installation));
		}
	}
}
