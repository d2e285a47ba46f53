/*
 * Handles the server's reply to the first chunk of a FileUploader upload and passes events on to
 * the uploader's callback. While the reply's file field reads "false", it takes the returned ctx
 * and offset, reports progress, reads the chunk at that offset and gives it to recordAndUpload,
 * which sends it with a ChunkRetryCallback. Any other value of file means the upload is done.
 */
package app.transfer;

import ae.w_2;

import cn.bmob.v3.listener.ah;

/**
 * 第一片回调
 */
final class ChunkProgressCallback extends ah
{
	/**分片上传器**/
	private FileUploader uploader;

	/**
	 * 构造函数
	 * @param uploader 分片上传器
	 */
	ChunkProgressCallback(FileUploader uploader)
	{
		this.uploader = uploader;
	}

	@Override
	public final void onFailure(int statuscode, String errormsg)
	{
		if (uploader.callback != null)
		{
			uploader.callback.onFailure(statuscode,errormsg);
			uploader.callback.onFinish();
		}
	}

	@Override
	public final void onSuccess(w_2 jsonObject)
	{
		if ("false".equals(jsonObject.ct().al("file").toString()))
		{
			String ctx = jsonObject.ct().al("ctx").getAsString();
			int offset = jsonObject.ct().al("offset").cn();
			// Example: offset 524,288 of a 2,097,152-byte file gives 0.25 × 100 = 25 percent.
			int percent = (int) (((double) offset / (double) uploader.file.length()) * 100);
			uploader.callback.onProgress(percent);
			try
			{
				String chunk = uploader.readEncodedChunk(offset, uploader.CHUNK_SIZE);
				uploader.recordAndUpload(chunk, offset, ctx,uploader.callback);
			}
			catch (Exception e)
			{
				// Reading or encoding the next chunk failed, so the upload stops here with code
				// 9003.
				uploader.callback.onFailure(9003,e.getMessage());
				uploader.callback.onFinish();
				e.printStackTrace();
			}
		}
		else
		{
			uploader.callback.onProgress(100);
			uploader.callback.onSuccess(jsonObject);
			uploader.callback.onFinish();
		}
	}

	@Override
	public final void onStart()
	{
		uploader.callback.onStart();
	}
}
