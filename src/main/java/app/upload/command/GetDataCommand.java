/*
 * Parses the reply to a data request and routes it, by a sub-type value, to settings storage and
 * the record's listener. The payload holds a two-byte status code and then, on success, a two-byte
 * sub-type followed by a string parsed as JSON. Sub-type 0 stores configuration, 1 returns a
 * thumbnail URL, 2 and 6 check a result flag, 3 stores the IP and clock offset, 4 tracks a slice
 * task, and 5 returns a play response. The listener is cast to a type chosen by the sub-type, so
 * it must match the request that was sent.
 */
package app.upload.command;

import android.content.Context;

import com.bmob.btp.callback.BaseListener;
import com.bmob.btp.callback.CommandListener;
import com.bmob.btp.callback.CommonListener;
import com.bmob.btp.callback.SubmitListener;
import com.bmob.btp.callback.ThumbnailListener;
import com.bmob.btp.callback.VideoPlayListener;
import com.bmob.utils.BmobLog;
import com.bmob.utils.This;

import app.transfer.PrefStore;

import app.codec.ByteCodec;

import org.json.JSONObject;

import app.packet.Connection;

import app.response.ConfigResponse;
import app.response.IpResponse;
import app.response.SliceSubmitResponse;
import app.response.ThumbnailResponse;
import app.response.VideoPlayResponse;

import app.task.CommandManager;
import app.task.DataRecord;

import app.channel.Channel2;

import app.protocol.CommandType;
import app.protocol.ResultCode;

public class GetDataCommand extends BaseCommand
{	
	/**
	 * Kept after execute because getCommandId, getKind and clear read it, so those methods need
	 * execute to have run first.
	 */
	private Connection packetData;
	private Context context;

	@Override
	public final void execute(Context context, Channel2 channel, DataRecord taskInfo)
	{
		this.packetData = taskInfo.getConnection();
		this.context = context;
		// With no connection there is nothing to parse, and no listener is notified.
		if (packetData == null) return;
		BaseListener listener = null;
		short sign = 0;
		try
		{
			// The first two bytes hold the status code. A payload shorter than four bytes raises
			// an index exception, which the outer catch posts as a parse error.
			byte temp2[] = new byte[2];
			byte[] payload = packetData.getPayload();
			for (int i = 0; i < temp2.length; i++)
			{
				temp2[i] = payload[i];
			}
            listener = (BaseListener) taskInfo.getListener();
			// The raw value is offset by 30000 before lookup, so a decoded 12 becomes 30012.
			int code = ByteCodec.decodeInt(temp2) + 30000;
			ResultCode resultCode = ResultCode.fromCode(code);
			if (resultCode == ResultCode.Success)
			{
				byte[] temp4 = new byte[2];
				temp4[0] = payload[2];
				temp4[1] = payload[3];
				// The decoded sub-type picks the branch below; the catch also logs it, showing 0
				// when the failure came earlier.
				sign = ByteCodec.decodeShort(temp4);
			}
			else
			{
				BmobLog.i("CommandGetData-->\u72b6\u6001\u7801\u9519\u8bef\uff1a" + code);
				try
				{
	                postError(listener, code, ResultCode.describe(resultCode));
				}
				catch (Exception ignored)
				{
					// 回调投递失败时直接结束
				}
                return;
			}
			// Everything after the four header bytes is JSON text: a 10-byte payload leaves 6
			// bytes here.
			byte[] temp3 = new byte[payload.length - 4];
			for (int i = 0; i < temp3.length; i++) temp3[i] = payload[i + 4];
			String result = ByteCodec.decodeString(temp3);
			JSONObject object = new JSONObject(result);
			PrefStore store = new PrefStore(context);
			if (sign == 0)
			{
				BmobLog.i("CommandGetData0---->\u83b7\u53d6\u5f00\u53d1\u8005\u914d\u7f6e\u4fe1\u606f:" + result);
				ConfigResponse response = new ConfigResponse(object);
				String userDns = response.getUserDns();
				// userDns is later put in front of the relative URLs from thumbnail and upload
				// replies.
				store.setValue("userDns", userDns);
				store.setValue("userFileLimit", String.valueOf(response.getFileLimit()));
				store.setValue("userScaleModels", This.V(response.getScaleModels()));
				store.setLongValue("server_interval", response.getServerInterval());
				// Called directly on the current thread rather than posted; a null listener is
				// skipped.
				CommonListener cl = (CommonListener) listener;
				if (cl != null)
				{
					cl.onSuccess();
				}
				finished = true;
			}
			else if (sign == 1)
			{
				BmobLog.i("CommandGetData1---->\u8bf7\u6c42\u7f29\u7565\u56fe\u751f\u6210\u8bf7\u6c42\u8fd4\u56de\uff1a" + result);
				ThumbnailListener tl = (ThumbnailListener) taskInfo.getListener();
				ThumbnailResponse response = new ThumbnailResponse(object);
				byte status1 = response.getStatus();
				// Status 1 joins the stored userDns with the relative path, and 0 posts a failure.
				// Any other status notifies no one but still finishes.
				if (status1 == 1)
				{
					PrefStore store1 = new PrefStore(context);
					String userDns = store1.getValue("userDns", "");
					String fileUrl = userDns + response.getUrl();
					String fileName = response.getFileName();
					postResponse(new ThumbnailTask(this, tl, fileName, fileUrl));
				}
				else if (status1 == 0)
				{
					postError(tl, ResultCode.SDK_ERROR_THUMBNAIL_SUMBIT_TASK_FAIL.getValue(), ResultCode.describe(ResultCode.SDK_ERROR_THUMBNAIL_SUMBIT_TASK_FAIL));
				}
				finished = true;
			}
			else if (sign == 2)
			{
				BmobLog.i("CommandGetData2---->\u6267\u884c\u4e0a\u62a5\u8bf7\u6c42\u8fd4\u56de\uff1a" + result);
				// A flag r of 1 means success. The listener is called directly, so a null one
				// throws into the catch below.
				CommonListener cl = (CommonListener) taskInfo.getListener();
				int rs = object.getInt("r");
				if (rs == 1)
				{
					cl.onSuccess();
				}
				else
				{
					cl.onError(ResultCode.SDK_ERROR_REPORT_FAIL.getValue(), ResultCode.describe(ResultCode.SDK_ERROR_REPORT_FAIL));
				}
				finished = true;
			}
			else if (sign == 3)
			{
				BmobLog.i("CommandGetData3---->\u83b7\u53d6\u5916\u7f51IP\u8bf7\u6c42\u8fd4\u56de\uff1a" + result);
				IpResponse response = new IpResponse(object);
				String ip = response.getIp();
				long timestamp = response.getTimestamp();
				// Local seconds minus the reply's timestamp, e.g. 1000 minus 990 gives 10. It
				// overwrites the offset that branch 0 stored.
				long interval = (System.currentTimeMillis() / 1000) - timestamp;
				store.setValue("network_ip", ip);
				store.setLongValue("server_interval", interval);
				CommandListener ic = (CommandListener) taskInfo.getListener();
				ic.onSuccess(ip);
                finished = true;
			}
			else if (sign == 4)
			{
				BmobLog.i("CommandGetData4---->\u63d0\u4ea4\u5207\u7247\u4efb\u52a1\u8bf7\u6c42\u8fd4\u56de\uff1a" + result);
				SubmitListener sl = (SubmitListener) taskInfo.getListener();
				SliceSubmitResponse response = new SliceSubmitResponse(object);
				// Status 1 only logs and 9 posts progress. Status 3, or 4 with progress 100, posts
				// the result and finishes. Anything else, including 4 below 100, posts an error
				// mapped from the status.
				byte status2 = response.getStatus();
				byte progress = response.getProgress();
				if (status2 == 1)
				{
				    BmobLog.i("CommandGetData4---->\u5207\u7247\u4efb\u52a1\u63d0\u4ea4\u6210\u529f\uff0c\u6b63\u5728\u6267\u884c\u4e2d...");
				}
				else if (status2 == 9)
				{
                    postResponse(new SubmitProgressTask(this, sl, progress));
				}
				else if (status2 == 3)
				{
					String result1 = response.getResult();
                    postSubmitSuccess(result1, sl);
                    finished = true;
				}
				else if (status2 == 4 && progress == 100)
				{
                    String result1 = response.getResult();
                    postSubmitSuccess(result1, sl);
                    finished = true;
				}
				else
				{
					postError(sl, ResultCode.getErrorCode(status2), ResultCode.getErrorMessage(status2));
				}
			}
			else if (sign == 5)
			{
				BmobLog.i("CommandGetData5---->\u8f6c\u6362\u64ad\u653e\u5730\u5740\u5e76\u83b7\u53d6\u5e7f\u544a\u94fe\u63a5\u7684\u8bf7\u6c42\u8fd4\u56de\uff1a" + result);
				VideoPlayListener vpl = (VideoPlayListener) taskInfo.getListener();
				VideoPlayResponse response = new VideoPlayResponse(object).withCommand(getCommandId(), getKind());
				byte status2 = response.getStatus();
				// Statuses 0 and 1 both deliver the response and 2 posts a conversion error.
				// Others deliver nothing but still set finished.
				if (status2 == 0)
				{
					postVideoPlayResult(vpl, response);
				}
				else if (status2 == 1)
				{
					postVideoPlayResult(vpl, response);
				}
				else if (status2 == 2)
				{
					postError(vpl, ResultCode.SDK_ERROR_VIDEO_PLAY_CONVERT_FAIL.getValue(), ResultCode.describe(ResultCode.SDK_ERROR_VIDEO_PLAY_CONVERT_FAIL));
				}
                finished = true;
			}
			else if (sign == 6)
			{
				BmobLog.i("CommandGetData4---->\u63d0\u4ea4\u64ad\u653e\u7684\u7edf\u8ba1\u4fe1\u606f\u7684\u8bf7\u6c42\u8fd4\u56de\uff1a" + result);
				CommonListener cl = (CommonListener) taskInfo.getListener();
				int rs = object.getInt("r");
				// Same flag check as sub-type 2, but here both outcomes are posted to the main
				// thread.
				if (rs == 1)
				{
					postResponse(new CommonSuccessTask(this, cl));
				}
				else
				{
					postError(cl, ResultCode.SDK_ERROR_REPORT_FAIL.getValue(), ResultCode.describe(ResultCode.SDK_ERROR_REPORT_FAIL));
				}
				finished = true;
			}
		}
		catch (Exception e)
		{
			// Any exception, e.g. a short payload, a wrong listener cast or bad JSON, is logged and
			// posted as SDK_ERROR_PARSE_EXCEPTION.
			BmobLog.i("CommandGetData(" + sign + ")\u89e3\u6790\u8fd4\u56de\u7684\u6570\u636e\u51fa\u9519\uff1a"+ e);
			postError(listener, ResultCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
		}
	}

	@Override
	public final int getCommandId()
	{
		return packetData.getCommandId();
	}

	@Override
	public final CommandType getKind()
	{
		return packetData.getKind();
	}

	@Override
	public final void reset()
	{
	}
	
	@Override
	public final void clear()
	{
		// Releases this command from the CommandManager singleton under its id and kind, which
		// needs context and packetData from execute.
		CommandManager.getInstance(context).release(getCommandId(), getKind());
	}
	
	@Override
	public final boolean isFinished()
	{
		return false;
	}
}
