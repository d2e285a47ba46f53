/*
 * Provides static entry points for setting the app key, asking the server for its time, and
 * uploading several files one after another. Batch uploads run as a chain: uploadBatch starts at
 * index 0, uploadFile sends one BlockFile with a BlockUploadCallback, and that callback's success
 * calls uploadNext for the following index. The two result lists are created once in uploadBatch
 * and shared along the whole chain.
 */
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.file.BlockFile;
import cn.bmob.v3.listener.BatchListener;
import cn.bmob.v3.listener.LongListener;

import app.bmob.request.CloudApi;

import com.bmob.BmobPro;

import app.transfer.DeviceInfoProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BmobHelper {
	
	private static void uploadFile(Context context, boolean isLast,
			int count, int index, String[] files, List<BlockFile> uploadedFiles,
			List<String> urls, BatchListener listener) {
		File file1 = new File(files[index]);
		BlockFile file = new BlockFile(file1);
		file.uploadblock(context, new BlockUploadCallback(file, context, uploadedFiles, urls,
				listener, isLast, index, files, count));
	}

	static void uploadNext(Context context, int paramInt,
			String[] paramArrayOfString, List<BlockFile> paramList,
			List<String> paramList2, BatchListener paramUploadBatchListener) {
		int i = paramArrayOfString.length;
		// The file at paramInt is last when no index follows it: with 3 paths, index 2 gives 3 <
		// 3, which is false, so isLast is true and the chain stops after that file.
		if (paramInt + 1 < i) {
			uploadFile(context, false, i, paramInt, paramArrayOfString,
					paramList, paramList2, paramUploadBatchListener);
		} else {
			uploadFile(context, true, i, paramInt, paramArrayOfString,
					paramList, paramList2, paramUploadBatchListener);
		}
	}

	public static void getServerTime(Context paramContext, LongListener paramNumberCallback) {
		new CloudApi().request(paramContext, new ServerTimeCallback(paramNumberCallback));
	}

	public static void initialize(Context paramContext, String appKey) {
		DeviceInfoProvider.saveAppKey(paramContext, appKey);
		BmobPro.getInstance(paramContext).initAppKey(appKey);
	}

	public static void uploadBatch(Context context, String[] paramArrayOfString,
			BatchListener paramUploadBatchListener) {
		if ((paramArrayOfString != null) && (paramArrayOfString.length > 0)) {
			uploadNext(context, 0, paramArrayOfString, new ArrayList(), new ArrayList(), paramUploadBatchListener);
		} else {
			paramUploadBatchListener.onError(9008, "the files does not exist.");
		}
	}
}
