/*
 * Finishes an update request for a BmobRecord: on success it copies the server's updatedAt into
 * the record and a shared cache, persists the record under its objectId, then notifies the
 * listener. Every listener call is skipped when no listener was given.
 */
package cn.bmob.v3;

import android.content.Context;

import response.BmobResponse;

import cn.bmob.v3.listener.JsonCallback;
import cn.bmob.v3.listener.SimpleResultCallback;

final class UpdateTimeCallback extends JsonCallback {
	private BmobRecord record;
	private final Context context;
	private final String objectId;
	private final SimpleResultCallback listener;

	UpdateTimeCallback(BmobRecord paramBmobRecord, Context paramContext,
			String paramString, SimpleResultCallback paramUpdateListener) {
		record = paramBmobRecord;
		context = paramContext;
		objectId = paramString;
		listener = paramUpdateListener;
	}

	public final void onFailure(int paramInt, String paramString) {
		if (listener != null) {
			listener.onFailure(paramInt, paramString);
		}
	}

	public final void onFinish() {
		if (listener != null) {
			listener.onFinish();
		}
	}

	public final void onStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	public final void onSuccess(BmobResponse response) {
		record.setUpdatedAt(response.getJsonObject().get("updatedAt")
				.getAsString());
		// A failure while caching or persisting is only printed, so the listener still receives
		// onSuccess.
		try {
			BmobRecord.cache.put("updatedAt", response.getJsonObject().get("updatedAt").getAsString());
			BmobRecord.persist(record, context, objectId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listener != null) {
			listener.onSuccess();
		}
	}
}
