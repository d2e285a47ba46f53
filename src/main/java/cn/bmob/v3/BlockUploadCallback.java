/*
 * Handles the result of uploading one file in a batch by passing progress and results to the batch
 * listener and starting the next upload. The lists of uploaded files and URLs are shared by every
 * callback in the chain, so each success appends to them and reports the whole list so far. A
 * failure only calls onError and starts no further upload, so the chain stops there.
 */
package cn.bmob.v3;

import android.content.Context;

import app.transfer.DeviceInfoProvider;

import cn.bmob.v3.file.BlockFile;
import cn.bmob.v3.listener.BatchListener;
import cn.bmob.v3.listener.TaskCallback;

import java.util.List;

final class BlockUploadCallback extends TaskCallback {
	private final BlockFile upload;
	private final Context context;
	private final List uploadedFiles;
	private final List urls;
	private final BatchListener listener;
	private final boolean isLast;
	private final int index;
	private final String[] files;
	private final int count;

	BlockUploadCallback(BlockFile paramUploadFile, Context paramContext,
			List paramList, List paramList2,
			BatchListener paramUploadBatchListener, boolean paramBoolean,
			int paramInt1, String[] paramArrayOfString, int paramInt2) {
		upload = paramUploadFile;
		context = paramContext;
		uploadedFiles = paramList;
		urls = paramList2;
		listener = paramUploadBatchListener;
		isLast = paramBoolean;
		index = paramInt1;
		files = paramArrayOfString;
		count = paramInt2;
	}

	public final void onFailure(int paramInt, String paramString) {
		listener.onError(paramInt, paramString);
	}

	public final void onProgress(Integer paramInt) {
		// The listener sees a one-based position: index 0 in a batch of 3 reports position 1 of 3.
		int i = index + 1;
		BatchListener uploadbatchlistener = listener;
		int k = count;
		uploadbatchlistener.onProgress(i, paramInt.intValue(), k, DeviceInfoProvider.getProgressInfo(i, k));
	}

	public final void onSuccess() {
		String fileUrl = upload.getFileUrl(context);
		uploadedFiles.add(upload);
		urls.add(fileUrl);
		listener.onSuccess(uploadedFiles, urls);
		// Only a file that is not last continues the chain, by asking uploadNext for index + 1.
		if (!isLast) {
			BmobHelper.uploadNext(context, 1 + index, files, uploadedFiles, urls, listener);
		}
	}
}
