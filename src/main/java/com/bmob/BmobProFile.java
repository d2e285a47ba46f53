/*
 * Provides a single shared entry point for file upload, batch upload, thumbnail and download
 * requests, plus signed download URLs. Each network operation builds or reuses a DataRecord from
 * CommandManager, marks it READY, waits for checkConnection to succeed, then writes the record's
 * buffer to the inherited socket and installs a ReceiveHandler for the reply. Local caches
 * (FileStore, the thumbnail cache and PrefStore values such as the size limit, scale models and
 * server time offset) let calls finish without network traffic. Results and errors always reach
 * the caller through listener callbacks, some via the inherited post helpers.
 */
package com.bmob;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.bmob.btp.callback.CommonListener;
import com.bmob.btp.callback.DownloadListener;
import com.bmob.btp.callback.LocalThumbnailListener;
import com.bmob.btp.callback.ThumbnailListener;
import com.bmob.btp.callback.UploadBatchListener;
import com.bmob.btp.callback.UploadListener;
import com.bmob.utils.BmobLog;
import com.bmob.utils.Encodings;
import com.bmob.utils.ThumbnailUtils;

import app.transfer.PrefStore;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import k.FileUtil;

import r.DebugLog;

import t.CommandManager;
import t.DataRecord;
import t.ConnectionState;

import w.ImageFormats;
import w.ResultCode;

import app.socket.SocketManager;

import n.ReceiveHandler;

import x.ThumbnailTask;

import z.FileStore;

import k.HmacUtil;

/** 
 * 文件上传控制类，BmobProFile.getInstance(context).upload()即可开始文件上传
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class BmobProFile extends SocketManager {

	/**
	 * Volatile so the double-checked null test in getInstance sees a fully constructed instance
	 * from other threads.
	 */
	private static volatile BmobProFile instance;
	private static Object lock = new Object();
	Context context;
	CommandManager requestManager;
	public PrefStore spUtil;

	/**
	 * start runs only on the call that finds the instance null on entry, so later calls keep the
	 * first Context, PrefStore and CommandManager.
	 */
	public static BmobProFile getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new BmobProFile();
				}
				instance.start(context);
			}
		}
		return instance;
	}

	// 启动
	public void start(Context context) {
		this.context = context;
		spUtil = new PrefStore(this.context);
		requestManager = CommandManager.getInstance(context);
	}

	/**
	 * 文件上传
	 */
	public BTPFileResponse upload(final String filePath, final UploadListener listener) {
		// The returned response carries the status code only for the branches decided now; an
		// upload that goes to the network returns before it finishes, and its outcome arrives
		// through the listener.
		final BTPFileResponse response = FileUtil.checkFile(filePath);
		if (!response.isExists()) {
			postError(listener, ResultCode.SDK_ERROR_FILE_NOT_EXIST.getValue(),
					filePath + ResultCode.describe(ResultCode.SDK_ERROR_FILE_NOT_EXIST));
		} else {
			final File f = new File(filePath);
			// A file counts as already uploaded only if FileStore recorded it and the recorded
			// size still equals the current length, so an edited file is sent again.
			if (!FileStore.getInstance(context).isUploaded(filePath)
					|| (FileStore.getInstance(context).getUploadedSize(filePath) != f.length())) {// 未上传成功或者虽然上传成功但大小与本地文件大小不一致时
				checkConnection(context, true, new CommonListener() {

					@Override
					public void onSuccess() {
						// 在这里检测文件大小是否超过了上限
						String size = spUtil.getValue("userFileLimit", "");
						// 未设置上限时按0处理
						long maxSize = 0;
						if (!TextUtils.isEmpty(size)) {
							// The stored limit is a decimal byte count; e.g. "10485760" lets a 5
							// MB file through but rejects an 11 MB one with
							// SDK_ERROR_FILE_SIZE_LIMIT.
							maxSize = Long.parseLong(size);
						}
						BmobLog.i("上传文件的最大限制：" + maxSize + ",当前大小：" + f.length());
						if (f.length() > maxSize) {
							response.setStatusCode(ResultCode.SDK_ERROR_FILE_SIZE_LIMIT.getValue());
							postError(listener, ResultCode.SDK_ERROR_FILE_SIZE_LIMIT.getValue(),
									filePath + ResultCode.describe(ResultCode.SDK_ERROR_FILE_SIZE_LIMIT));
						} else {
							DataRecord request = null;
							// Looks up an existing request by path and length so an interrupted
							// upload of the same file can resume instead of starting over.
							request = requestManager.findUpload(filePath, f.length());
							if (request == null) {
								BmobLog.i(BmobProFile.class, "-----------新建upload request---------------------------");
								request = requestManager.createUpload(filePath, listener);
							} else {
								BmobLog.i(BmobProFile.class, "-----------已经存在upload request---------------------------");
							}
							// The state is set to READY first and then read back, and the packet
							// is written only when that state is READY or RESUMABLE.
							request.setState(ConnectionState.READY);
							ByteBuffer buf = request.getBuffer();
							int state = request.getState();
							BmobLog.i(BmobProFile.class, "-----------upload request当前状态：" + state);
							// 仅在可发送的状态下发送数据包
							if (state == ConnectionState.READY || state == ConnectionState.RESUMABLE) {
								// 发送已实例的数据包
								mSocket.write(buf);
								mSocket.setHandler(new ReceiveHandler(context, mSocket));
							}
						}
					}

					@Override
					public void onError(int code, String errorMsg) {
						postError(listener, code, errorMsg);
					}
				});

			} else {// 该文件已上传成功
				BmobLog.i("---------------------该文件已经上传过，且文件大小一致-------------------");
				postUploadSuccess(listener, FileStore.getInstance(context).getUploadedUrl(filePath),
						FileStore.getInstance(context).getUploadedName(filePath));
				// Cached hits still report success to the listener, but the returned response is
				// marked SDK_ERROR_FILE_UPLOADED so callers can tell no transfer happened.
				response.setStatusCode(ResultCode.SDK_ERROR_FILE_UPLOADED.getValue());
			}
		}
		return response;

	}

	/**
	 * 批量上传
	 */
	public void uploadBatch(final String[] filePaths, final UploadBatchListener listener) {
		// An empty or null array is rejected at once; the listener itself must not be null here.
		if (filePaths == null || filePaths.length <= 0) {
			listener.onError(ResultCode.SDK_ERROR_FILE_NOT_EXIST.getValue(),
					"the filePaths " + ResultCode.describe(ResultCode.SDK_ERROR_FILE_NOT_EXIST));
		} else {
			List<String> uploadedPaths = new ArrayList<String>();
			List<String> uploadedNames = new ArrayList<String>();
			// Both lists are shared across the whole chain of uploads and grow by one entry per
			// finished file.
			uploadFrom(0, filePaths, uploadedPaths, uploadedNames, listener);
		}
	}

	/**
	 * 依次上传
	 */
	final void uploadFrom(int current, final String[] filePaths, final List<String> uploadedPaths,
			final List<String> uploadedNames, final UploadBatchListener listener) {
		BmobLog.i(BmobProFile.class, "正在上传第" + current + "个文件");
		int total = filePaths.length;
		// isLast is true only for the final index; e.g. with 3 paths, indexes 0 and 1 pass false
		// and index 2 passes true.
		if (current + 1 < total) {
			uploadItem(false, total, current, filePaths, uploadedPaths, uploadedNames, listener);
		} else {
			uploadItem(true, total, current, filePaths, uploadedPaths, uploadedNames, listener);
		}

	}

	/**
	 * 单个文件的上传
	 */
	private void uploadItem(final boolean isLast, final int total, final int current, final String[] filePaths,
			final List<String> uploadedPaths, final List<String> uploadedNames, final UploadBatchListener listener) {
		// Files upload one at a time: the next upload starts only from this file's onSuccess
		// callback, so an error ends the batch and later files are never sent.
		upload(filePaths[current], new UploadListener() {

			@Override
			public void onSuccess(String fileUrl, String fileName) {
				uploadedPaths.add(fileUrl);
				uploadedNames.add(fileName);
				// toArray into an array of length total leaves unfilled slots null; e.g. after the
				// first of 3 files the listener gets [url0, null, null].
				listener.onSuccess(isLast, uploadedPaths.toArray(new String[total]),
						uploadedNames.toArray(new String[total]));
				if (!isLast) {
					uploadFrom(current + 1, filePaths, uploadedPaths, uploadedNames, listener);
				}
			}

			@Override
			public void onProgress(int progress) {
				// Reports the 1-based file number alongside that file's own progress, so the
				// second of 3 files reports (2, progress, 3, ...).
				listener.onProgress(current + 1, progress, total, ThumbnailUtils.formatProgress(current + 1, total));
			}

			@Override
			public void onError(int error, String msg) {
				listener.onError(error, msg);
			}
		});
	}

	/** 获取本地缩略图 */
	public void getLocalThumbnail(final String fileUrl, int modelId, int width, int height, int quality,
			LocalThumbnailListener listener) {
		// The cache name combines url, model, size and quality, so each variant of the same image
		// is cached separately.
		String thumbnailName = ThumbnailUtils.buildThumbnailName(fileUrl, modelId, width, height, quality);
		ThumbnailTask task = ThumbnailTask.create(fileUrl, listener);
		task.configure(false, modelId, width, height).execute(context, thumbnailName, quality);
	}

	/**
	 * 自定义缩略图获取方式(注意：默认质量为100)
	 */
	public void getLocalThumbnail(final String fileUrl, int modelId, int width, int height,
			LocalThumbnailListener listener) {
		// Fixes the quality at 100 and otherwise passes the arguments straight through.
		getLocalThumbnail(fileUrl, modelId, width, height, 100, listener);
	}

	/** 按服务端预先定义好的缩略图模式获取本地缩略图(质量为100) */
	public void getLocalThumbnail(final String fileUrl, final int modelId, final LocalThumbnailListener listener) {
		// Checks in order: file exists, image format supported, connection available, scale models
		// present, then the requested model present; each failure posts its own error code.
		if (!FileUtil.checkFile(fileUrl).isExists()) {
			postError(listener, ResultCode.SDK_ERROR_FILE_NOT_EXIST.getValue(),
					fileUrl + ResultCode.describe(ResultCode.SDK_ERROR_FILE_NOT_EXIST));
		} else {
			ImageFormats.Format fileType = ImageFormats.detect(fileUrl);
			// An undetectable format is passed as id 0 to the support check.
			if (!ImageFormats.isSupported(fileType == null ? 0
					: fileType.id)) {
				postError(listener, ResultCode.SDK_ERROR_THUMBNAIL_SUFFIX_NOT_CONRRECT.getValue(),
						ResultCode.describe(ResultCode.SDK_ERROR_THUMBNAIL_SUFFIX_NOT_CONRRECT));
			} else {
				checkConnection(context, true, new CommonListener() {

					@Override
					public void onSuccess() {
						// Scale models come from the JSON stored under "userScaleModels"; the
						// model's width and height decide both the cache name and the generated
						// thumbnail size.
						Map<String, String> map = ThumbnailUtils.parseJson(spUtil.getValue("userScaleModels", ""));
						Map<Integer, DebugLog> models = ThumbnailUtils.toScaleModels(map);
						if (models != null && models.size() > 0) {
							if (models.containsKey(modelId)) {
								DebugLog debugLog = models.get(modelId);
								String thumbnailName = ThumbnailUtils.buildThumbnailName(fileUrl, modelId, debugLog.getWidth(), debugLog.getHeight(), 100);
								File thumbnailFile = BmobPro.getInstance(context).getThumbnail(thumbnailName);
								//先判断缓存中的缩略图是否存在，若存在则直接返回，否则执行获取
								if (thumbnailFile.exists() && thumbnailFile.length() > 0) { // 存在本地文件，则直接返回
									postThumbnailSuccess(listener, thumbnailFile.getAbsolutePath());
								} else {
									ThumbnailTask task = ThumbnailTask.create(fileUrl, listener);
									task.configure(true, modelId, debugLog.getWidth(), debugLog.getHeight()).execute(context,thumbnailName, 100);
								}
							} else {
								postError(listener, ResultCode.SDK_ERROR_THUMBNAIL_SCALE_MODE_NOT_EXIST.getValue(),
										ResultCode.describe(ResultCode.SDK_ERROR_THUMBNAIL_SCALE_MODE_NOT_EXIST));
							}
									
						} else {
							postError(listener, ResultCode.SDK_ERROR_THUMBNAIL_SCALE_MODE_NULL.getValue(),
									ResultCode.describe(ResultCode.SDK_ERROR_THUMBNAIL_SCALE_MODE_NULL));
						}
					}

					@Override
					public void onError(int code, String errorMsg) {
						postError(listener, code, errorMsg);

					}
				});

			}

		}
	}
	/** 获取图片缩略图 */
	public void submitThumnailTask(String fileName, int mode, final ThumbnailListener listener) {
		if (TextUtils.isEmpty(fileName)) {
			postError(listener, ResultCode.SDK_ERROR_THUMBNAIL_FILE_NAME_NULL.getValue(),
					ResultCode.describe(ResultCode.SDK_ERROR_THUMBNAIL_FILE_NAME_NULL));
		} else if (mode <= 0 || mode > 6) {
			postError(listener, ResultCode.SDK_ERROR_THUMBNAIL_MODEL_ID_0.getValue(),
					ResultCode.describe(ResultCode.SDK_ERROR_THUMBNAIL_MODEL_ID_0));
		} else {
			final int newModel = mode;
			// The request is created before the connection check, so it exists even when the
			// connection or model lookup later fails.
			final DataRecord request = requestManager.createThumbnail(fileName, newModel, listener);
			checkConnection(context, true, new CommonListener() {

				@Override
				public void onSuccess() {
					Map<String, String> map = ThumbnailUtils.parseJson(spUtil.getValue("userScaleModels", ""));
					Map<Integer, DebugLog> models = ThumbnailUtils.toScaleModels(map);
					if (models != null && models.size() > 0) {
						// The mode must also appear in the stored scale models; passing the 1 to 6
						// range check alone is not enough.
						if (models.containsKey(newModel)) {

							request.setState(ConnectionState.READY);
							ByteBuffer buf = request.getBuffer();
							// 发送已实例的数据包
							mSocket.write(buf);
							mSocket.setHandler(new ReceiveHandler(context, mSocket));

						} else {
							postError(listener, ResultCode.SDK_ERROR_THUMBNAIL_SCALE_MODE_NOT_EXIST.getValue(),
									ResultCode.describe(ResultCode.SDK_ERROR_THUMBNAIL_SCALE_MODE_NOT_EXIST));
						}

					} else {
						postError(listener, ResultCode.SDK_ERROR_THUMBNAIL_SCALE_MODE_NULL.getValue(),
								ResultCode.describe(ResultCode.SDK_ERROR_THUMBNAIL_SCALE_MODE_NULL));
					}
				}

				@Override
				public void onError(int code, String errorMsg) {
					postError(listener, code, errorMsg);

				}
			});
		}

	}

	/** 下载文件 */
	public BTPFileResponse download(String fileUrl, final DownloadListener listener) {
		BTPFileResponse response = new BTPFileResponse();
		boolean isDownload = FileStore.getInstance(context).isDownloaded(fileUrl);
		int state = FileStore.getInstance(context).getDownloadState(fileUrl);
		String paths = FileStore.getInstance(context).getDownloadPath(fileUrl);
		// A new transfer is needed unless FileStore records a path, a completed download, state 1,
		// and the file still exists on disk.
		if (paths == null || !isDownload || state != 1 || !new File(paths).exists()) {// 未下载完成或者本地文件已不存在时
			DataRecord request = requestManager.findDownload(fileUrl);
			if (request == null) {
				BmobLog.i(BmobProFile.class, "-----------新建Download request---------------------------");
				request = requestManager.createDownload(fileUrl, listener);
			} else {
				BmobLog.i(BmobProFile.class, "-----------已经存在Download request---------------------------");
			}
			request.setState(ConnectionState.READY);
			final ByteBuffer buf = request.getBuffer();
			// The state is captured before the connection check, and the callback decides whether
			// to send from that saved value.
			final int requestState = request.getState();
			BmobLog.i(BmobProFile.class, "-----------Download request当前状态：" + requestState);
			checkConnection(context, false, new CommonListener() {

				@Override
				public void onSuccess() {
					// 仅在可发送的状态下发送数据包
					if (requestState == ConnectionState.READY || requestState == ConnectionState.RESUMABLE) {
						// 发送已实例的数据包
						mSocket.write(buf);
						mSocket.setHandler(new ReceiveHandler(context, mSocket));
					}
				}

				@Override
				public void onError(int code, String errorMsg) {
					postError(listener, code, errorMsg);
				}
			});

		} else {
			String localPath = FileStore.getInstance(context).getDownloadPath(fileUrl);
			response.setStatusCode(ResultCode.SDK_ERROR_FILE_DOWNLOADED.getValue());
			// A cached download returns at once with SDK_ERROR_FILE_DOWNLOADED and no progress
			// callbacks.
			postDownloadSuccess(listener, localPath);// 这里不会有进度
		}
		return response;
	}

	/** 获取文件下载地址 */
	public String signURL(String fileName, String fileUrl, String accessKey, long expires, String secretKey) {
		String signUrl = "";
		try {
			if (!TextUtils.isEmpty(secretKey)) {
				long installTime = spUtil.getLong("server_interval", 0L);// 服务器与本机的时间差
				// The expiry is in server seconds: local seconds minus the stored offset plus
				// expires; e.g. local 1000000, offset 20, expires 3600 gives e=1003580.
				long str = (System.currentTimeMillis() / 1000) - installTime + expires;
				String objectName = "/" + fileName;
				String urlTail = "?t=2&a=" + accessKey + "&e=" + str;
				// Only "/" plus the file name is signed; the access key and expiry are appended to
				// the URL unsigned.
				byte[] binaryData = HmacUtil.sign(objectName, secretKey);
				String signString = new String(Base64.encode(binaryData, Base64.NO_WRAP), Encodings.charsetName);
				// Swapping "+" and "/" for "-" and "_" makes the Base64 token safe inside a URL
				// query.
				signString = signString.replace("+", "-").replace("/", "_");
				signUrl = fileUrl + urlTail + "&token=" + signString;

			} else {
				// Without a secret key the URL gets only the access key, with no expiry and no
				// token.
				String urlTail = "?t=2&a=" + accessKey;
				signUrl = fileUrl + urlTail;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return signUrl;
	}

}
