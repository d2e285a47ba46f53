/*
 * Uploads a file chunk by chunk, reading each chunk with RandomAccessFile and encoding it with
 * ChunkEncoder. After construction, initUpload sends the first chunk with the file's name and size
 * to /8/mkfile. ChunkProgressCallback, and after it ChunkRetryCallback, take each reply's ctx and
 * offset, read the next chunk with readEncodedChunk and send it to /8/bput through uploadChunk.
 * The user's callback receives progress, success, failure and finish along the way, while lastCtx
 * and retryCount limit how often one chunk is resent.
 */
package app.transfer;

import android.content.Context;

import app.config.UploadConfig;
import app.net.ApiRequest;

import cn.bmob.v3.listener.ai;
import cn.bmob.v3.request.d_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分片文件上传
 */
public final class FileUploader
{
	/**上次的ctx**/
	private String lastCtx;
	/**分块大小**/
	public static int CHUNK_SIZE = 512 * 1024;
	/**文件**/
	File file;
	/**文件读取**/
	private RandomAccessFile reader;
	/**retry数**/
	private int retryCount = 0;
	/**上下文**/
	private Context context;
	/**bmobapi**/
	private d_2 manager;
	/**请求bean**/
	private ApiRequest request;
	/**上传回调函数**/
	ai callback;

	/**
	 * 初始化
	 * @param context
	 * @param file
	 * @param callback
	 */
	public FileUploader(Context context, File file,ai callback)
	{
		try
		{
			this.file = file;
			this.callback = callback;
			// If the file can't be opened, the exception is only printed; reader, manager and
			// context stay null because the assignments that follow are skipped.
			reader = new RandomAccessFile(this.file, "r");
			manager = d_2.V(context);
			this.context = context;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 重新上传，最多重试3次
	 * 
	 * @param fileName
	 * @param offset
	 * @param ctx
	 */
	final boolean retryUpload(String fileName, int offset, String ctx,ai callback)
	{
		boolean flag = false;
		// A new ctx means a different chunk, so the count starts over. lastCtx starts out null, so
		// the first call with a non-null ctx lands here.
		if(!ctx.equals(lastCtx))
		{
			lastCtx = ctx;
			retryCount = 0;
		}
		// Three resends are allowed per ctx: the first, second and third failures for one ctx are
		// retried, and the fourth returns false.
		if (lastCtx.equals(ctx) && retryCount < 3)
		{
			flag = true;
			retryCount++;
			recordAndUpload(fileName, offset, ctx,callback);
		}
		return flag;
	}

	private byte[] readChunk(long start, int chunkSize) throws IOException
	{
		// reader is null only when the constructor could not open the file.
		if (reader == null)
		{
			return null;
		}

		long end = reader.length();
		// The last chunk is clamped to what remains: for a 1,300,000-byte file, start 1,048,576
		// and size 524,288 give 251,424 bytes.
		if (chunkSize + start > end)
		{
			chunkSize = (int) (end - start);
		}

		byte chunk[] = new byte[chunkSize];
		int r;
		synchronized (chunk)
		{
			reader.seek(start);
			// read may return fewer bytes than asked for, so this loops until the chunk is full or
			// read returns -1 or 0.
			for (r = 0; ;)
			{
				int c = reader.read(chunk, r, chunkSize - r);
				if (c <= 0)
				{
					break;
				}
				r += c;
				if (chunkSize <= r)
				{
					break;
				}
			}
		}
		// If the file ended early, only the r bytes actually read are returned.
		if (r != chunk.length)
		{
			if (r < 0)
			{
				throw new IllegalArgumentException(0 + " > " + r);
			}

			byte newchunk[] = new byte[r];
			System.arraycopy(chunk, 0, newchunk, 0, Math.min(chunk.length, r));
			return newchunk;
		}
		return chunk;
	}

	/**
	 * 组装offset和ctx后上传该块
	 * 
	 * @param fileName
	 * @param offset
	 * @param ctx
	 */
	final void recordAndUpload(String fileName, int offset, String ctx,ai callback)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("offset", offset);
			json.put("ctx", ctx);
			// A JSONException is only printed, so the user's callback hears nothing and no further
			// chunk is sent.
			uploadChunk(fileName, offset, ctx,callback);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * 先读取块，再把块编码
	 * 
	 * @param b 起始位置
	 * @param e 块大小
	 * @throws IOException
	 */
	public final String readEncodedChunk(long b, long e) throws IOException
	{
		// e is a byte count cast to int, not an end position.
		int chunkSize = (int) (e);
		byte[] chunk = readChunk(b, chunkSize);
		DebugLog.log("begin: " + b + " end: " + e + " data: " + chunk.length);
		String des = ChunkEncoder.encode(chunk);
		return des;
	}

	/**
	 * 上传一块
	 * 
	 * @param data
	 * @param offset
	 * @param ctx
	 * @throws JSONException
	 */
	public final void uploadChunk(String data, int offset, String ctx,ai callback) throws JSONException
	{
		JSONObject paramsJson = new JSONObject();
		JSONObject dataJson = new JSONObject();
		dataJson.put("ctx", ctx);
		dataJson.put("offset", offset);
		paramsJson.put("data", dataJson);
		paramsJson.put("c", "Fack");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("params", paramsJson);
		map.put("file", data);
		// Each chunk is sent to /8/bput as params, with ctx and offset under data, plus the
		// encoded chunk under file.
		request = new ApiRequest(context, 1,
				"file", "/8/bput", map);
		manager = d_2.V(context);
		// The ChunkRetryCallback keeps this chunk's data, offset and ctx so that retryUpload can
		// resend exactly this chunk.
		manager.V(request, new ChunkRetryCallback(this,callback,data, offset, ctx));
	}

	/**
	 * 初始化上传
	 */
	public final void initUpload()
	{
		try
		{
			// The first chunk starts at offset 0 and goes to /8/mkfile together with the file's
			// name and size.
			String chunk = readEncodedChunk(0, CHUNK_SIZE);
			JSONObject paramsJson = new JSONObject();
			JSONObject dataJson = new JSONObject();
			dataJson.put("filename", file.getName());
			dataJson.put("filesize", file.length());
			paramsJson.put("data", dataJson);
			paramsJson.put("c", "Fack");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("params", paramsJson);
			map.put("file", chunk);
			request = new ApiRequest(context, 1,
					"file", "/8/mkfile", map);
			manager = d_2.V(context);
		}
		catch (Exception e)
		{
			// Any failure while reading the chunk or building the request ends the upload with
			// code 9003 before anything is sent.
			e.printStackTrace();
			if (callback != null)
			{
				callback.onFailure(9003,e.getMessage());
				callback.onFinish();
			}
			return;
		}
		// timeout is a static field of UploadConfig, so this value applies to everything that
		// reads it afterwards.
		UploadConfig.timeout  = 10 * 1000;
		// ChunkProgressCallback handles the first reply and starts the chain of /8/bput requests.
		manager.V(request, new ChunkProgressCallback(this));
	}
}
