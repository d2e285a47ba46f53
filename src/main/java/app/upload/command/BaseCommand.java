/*
 * Base for protocol commands that subclasses override. It supplies zero, null or no-op command
 * members and a volatile finished flag. Its helpers wrap listener callbacks in Runnable tasks and
 * post them to the Android main thread.
 */
package app.upload.command;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bmob.btp.callback.BaseListener;
import com.bmob.btp.callback.SubmitListener;
import com.bmob.btp.callback.UploadListener;
import com.bmob.btp.callback.VideoPlayListener;

import app.response.VideoPlayResponse;

import app.task.DataRecord;

import app.channel.Channel2;

import app.protocol.CommandType;

/**公共协议指令的父类*/
public class BaseCommand implements Command
{
	/**
	 * Volatile so that a finish set on the executing thread is visible to threads that call
	 * isFinished.
	 */
	protected volatile boolean finished = false;
	
	@Override
	public void execute(Context context, Channel2 channel, DataRecord record)
	{

	}
	
	@Override
	public int getCommandId()
	{
		// These zero and null defaults are replaced in GetDataCommand and UploadCommand by values
		// read from the received packet.
		return 0;
	}
	
	/** {@link app.protocol.CommandType} */
	public CommandType getKind()
	{
		return null;
	}
	
	@Override
	public void clear()
	{
		
	}
	
	public void reset()
	{
		
	}
	
	@Override
	public boolean isFinished()
	{
		return finished;
	}
	
	public static void postResponse(Runnable runnable)
    {
        // Creates a new Handler on the main looper for each call. Tasks posted from one thread run
        // on the UI thread in posting order, possibly after execute has returned.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
	
	/**
	 * 发送成功监听的回调通知
	 */
	public final void postUploadSuccess(UploadListener listener, String fileName, String fileUrl)
	{
		postResponse(new UploadSuccessTask(this, listener, fileName, fileUrl));
	}
	
	/**
	 * 提交成功的回调通知
	 */
	public final void postSubmitSuccess(String result, SubmitListener listener)
	{
		postResponse(new SubmitSuccessTask(this, listener, result));
	}
	
	/**
	 * 播放地址转换成功的回调通知
	 */
	public final void postVideoPlayResult(VideoPlayListener listener, VideoPlayResponse r)
	{
		postResponse(new VideoPlayTask(this, listener, r));
	}
	
	/**
	 * 失败监听的回调通知
	 */
	public final void postError(BaseListener listener, int errorCode, String errorMsg)
	{
		postResponse(new ErrorTask(this, listener, errorCode, errorMsg));
	}
}
