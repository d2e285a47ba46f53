/*
 * Handles the reply to one later chunk and keeps that chunk's data, offset and ctx so that a
 * failed request can be sent again through FileUploader.retryUpload. On success it reads the chunk
 * at the returned offset and sends it through uploadChunk, which attaches a new instance of this
 * class. When the reply's file field is no longer "false", it reports 100 percent and finishes
 * instead.
 */
package app.transfer;

import ae.w_2;

import cn.bmob.v3.listener.ah;
import cn.bmob.v3.listener.ai;

final class ChunkRetryCallback extends ah
{
	/**上传回调函数**/
	private final ai callback;
	/**分片上传器**/
	private FileUploader uploader;
	/**文件名**/
	private final String fileName;
	/**内容偏移量**/
	private final int offset;
	/**返回的ctx**/
	private final String ctx;
	
	/**
	 * 构造函数
	 * @param fileName 文件名
	 * @param offset 偏移量
	 * @param ctx 返回的ctx
	 */
	ChunkRetryCallback(FileUploader up,ai callback,String fileName, int offset, String ctx)
	{
		uploader = up;
		this.callback = callback;
		this.fileName = fileName;
		this.offset = offset;
		this.ctx = ctx;
	}

	@Override
	public final void onFailure(int statuscode, String errormsg)
	{
		// retryUpload returns false once this ctx has already been resent three times, and only
		// then is the failure reported, with code 9004.
		if (!uploader.retryUpload(fileName, offset, ctx,callback))
		{
			DebugLog.log("这一片上传出错：" + errormsg);
			callback.onFailure(9004,errormsg);
			callback.onFinish();
		}
	}

	@Override
	public final void onSuccess(w_2 jsonponcObject)
	{
		if ("false".equals(jsonponcObject.ct().al("file").toString()))
		{
			String ctx = jsonponcObject.ct().al("ctx").getAsString();
			int offset = jsonponcObject.ct().al("offset").cn();
			// Progress is the share of the file that comes before the returned offset, truncated
			// to an int.
			int percent = (int) (((double) offset / (double) uploader.file
					.length()) * 100);
			callback.onProgress(percent);

			try
			{
				String data = uploader.readEncodedChunk(offset, uploader.CHUNK_SIZE);
				uploader.uploadChunk(data, offset, ctx,callback);
			}
			catch (Exception e)
			{
				callback.onFailure(9003,e.getMessage());
				callback.onFinish();
				e.printStackTrace();
			}
		}
		else
		{
			callback.onProgress(100);
			callback.onSuccess(jsonponcObject);
			callback.onFinish();
		}
	}
}
