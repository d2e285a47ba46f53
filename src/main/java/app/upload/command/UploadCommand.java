/*
 * Handles upload replies on one channel and streams file slices back. A reply with status byte 0
 * carries a JSON handshake; UploadManager saves it, then its sign chooses between sending slices,
 * resending one, or reporting completion. Other replies carry a slice index and a status that
 * drive the same choice. Each slice written posts a progress callback, and completion posts
 * success with the stored userDns before the returned path, then releases the command.
 */
package app.upload.command;

import android.content.Context;

import com.bmob.btp.callback.UploadListener;
import com.bmob.utils.BmobLog;

import app.transfer.PrefStore;

import java.nio.ByteBuffer;

import app.codec.ByteCodec;

import org.json.JSONException;
import org.json.JSONObject;

import app.upload.UploadManager;

import app.packet.Connection;
import app.packet.Packet;

import app.response.UploadConfig;
import app.response.UploadHandshake;

import app.task.CommandManager;
import app.task.ConnectionState;
import app.task.DataRecord;

import app.channel.Channel2;

import app.protocol.CommandType;
import app.protocol.DownloadState;
import app.protocol.ResultCode;

public class UploadCommand extends BaseCommand
{
	private Context context;
	private UploadManager uploadManager;
	private Connection packetData;
	private UploadListener uploadListener;
	private int sign = 0;
	/**
	 * Set when the channel is closed or a write fails, which ends the send loops; a successful
	 * first send clears it again.
	 */
	private boolean stopped = false;
	private DataRecord taskInfo;
	private Channel2 channel;
	private UploadConfig uploadConfig;

	@Override
	public final void execute(Context context, Channel2 channel, DataRecord taskInfo)
	{
		this.context = context;
		this.taskInfo = taskInfo;
		this.packetData = taskInfo.getConnection();
		this.uploadManager = UploadManager.getInstance(context);
		this.channel = channel;
		this.uploadListener = (UploadListener) taskInfo.getListener();
		this.uploadConfig = (UploadConfig) taskInfo.getUploadConfig();
		// Set before the payload is parsed, because handleResponse reads its length type.
		uploadManager.setConfig(uploadConfig);
		try
		{
			byte[] payload = packetData.getPayload();
			byte temp[] = new byte[2];
			for (int i = 0; i < temp.length; i++) temp[i] = payload[i];
			// Byte 2 tells a handshake reply (0) from other replies, which handleResponse parses
			// with its own layout.
			byte status = payload[2];
			// Same offset as in GetDataCommand: a raw 7 is looked up as 30007.
			int code = ByteCodec.decodeInt(temp) + 30000;
			ResultCode resultCode = ResultCode.fromCode(code);
			if (resultCode == ResultCode.Success)
			{
				if (status == 0)
				{
					// The handshake JSON follows the three header bytes.
					byte[] temp2 = new byte[payload.length - 3];
					for (int i = 0; i < temp2.length; i++) temp2[i] = payload[i + 3];
					String result = ByteCodec.decodeString(temp2);
					BmobLog.i("CommandUpload-->\u63a5\u6536\u5230\u7684\u6587\u4ef6\u63e1\u624b\u8fd4\u56de\uff1a" + result);
					UploadHandshake handshake = new UploadHandshake(new JSONObject(result));
					uploadManager.saveHandshake(handshake);
					uploadManager.onHandshakeSuccess();
					handleHandshake(handshake);
				}
				else
				{
					handleResponse(payload);
				}
			}
			else
			{
				BmobLog.i("CommandUpload-->\u72b6\u6001\u7801\u9519\u8bef\uff1a" + code);
				postError(uploadListener, code, ResultCode.describe(resultCode));
			}

		}catch (Exception e){
			BmobLog.i("CommandUpload-->\u89e3\u6790\u6570\u636e\u5305\u9519\u8bef\uff1a" + e);
			postError(uploadListener, ResultCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
		}
	}
	
	private void handleHandshake(UploadHandshake handshake)
	{
		taskInfo.setState(ConnectionState.HANDSHAKING);
		sign = handshake.getSign();
		// PENDING starts at slice 0, WAITING and SENDING resume from the manager's start index,
		// and other signs keep 0.
		int current = 0;
		if (sign == DownloadState.PENDING)
		{
			current = 0;
		}
		else if (sign == DownloadState.WAITING)
		{
			current = uploadManager.getStartIndex();
		}
		else if (sign == DownloadState.SENDING)
		{
			current = uploadManager.getStartIndex();
		}
		
		// 按服务端返回的标志继续发送分片、重发或完成上传
		if (sign == 0 || sign == DownloadState.PENDING || sign == DownloadState.WAITING)
		{
			// Sends slices in order from current until the manager reports all sent or a failed
			// send sets stopped.
			while (!stopped)
			{
				if (uploadManager.isAllSliceSent()) break;
				sendPacket(false, current);
				current++;
			}
		}
		else if (sign == DownloadState.SENDING)
		{
			// Resends just the slice at the start index, without marking it sent.
			sendPacket(true, current);
		}
		else if (sign == DownloadState.FINISHED)
		{
			String userPath = handshake.getUrl();
			PrefStore store = new PrefStore(context);
			String userDns = store.getValue("userDns", "");
			userPath = userDns + userPath;
			postUploadSuccess(uploadListener, uploadManager.getFileName(), userPath);
			finishWithUrl(userPath);
		}
	}
	
	private void handleResponse(byte[] payload)
	{
		int startIndex = 0, responseId = 4;
		// In this layout byte 3 is the status and the slice index starts at byte 4.
		byte status = payload[3];

		// 按长度类型取 2 或 4 字节的分片序号
		int config = uploadManager.getConfig().getLengthType();
		int tempLen = 0;
		// Length type 0 gives a 2-byte index and 1 a 4-byte index.
		if (config == 0)
		{
			tempLen = 2;
		}
		else if (config == 1)
		{
			tempLen = 4;
		}
		byte[] temp = new byte[tempLen];
		for (int i = 0; i < temp.length; i++) temp[i] = payload[i + responseId];
		startIndex = ByteCodec.decodeInt(temp);

		if (status == 0 || status == DownloadState.PENDING || status == DownloadState.WAITING)
		{
			while (!stopped)
			{
				if (uploadManager.isAllSliceSent()) break;
				sendPacket(false, startIndex);
				startIndex++;
			}
		}
		else if (status == DownloadState.SENDING)
		{
			sendPacket(true, startIndex);
		}
		else if (status == DownloadState.FINISHED)
		{
			// The URL JSON follows the four header bytes and the index: with a 4-byte index it
			// starts at byte 8, so a 30-byte payload gives 22 bytes.
			byte[] url = new byte[payload.length - 2 - 1 - 1 - tempLen];
			for (int i = 0; i < url.length; i++)
			{
				int ln = 2 + 1 + 1 + tempLen;
				url[i] = payload[i + ln];
			}
			String result = ByteCodec.decodeString(url);
			try
			{
				JSONObject object = new JSONObject(result);
				// Key un holds the path relative to userDns.
				String userPath = object.getString("un");
				PrefStore store = new PrefStore(context);
				String userDns = store.getValue("userDns", "");
				userPath = userDns + userPath;
				postUploadSuccess(uploadListener, uploadManager.getFileName(), userPath);
				finishWithUrl(userPath);
			}catch (JSONException e)
			{
				e.printStackTrace();
				taskInfo.setState(ConnectionState.ERROR);
				postError(uploadListener, ResultCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
			}
		}
	}
	
	private void sendPacket(boolean reSend, int startIndex)
	{
		try
		{
			// Wraps the slice at this index in a packet that carries the reply's command id and
			// kind.
			Packet packet = new Packet((short)getCommandId(), getKind(), uploadManager.getSlice(startIndex));
			ByteBuffer data = packet.toByteBuffer();
			if (channel != null && channel.isOpen())
			{
				channel.write(data);
                // Posted after each write, using the manager's progress for this index.
                postResponse(new UploadProgressTask(this,
                                                    uploadListener,
                                                    uploadManager.getProgress(startIndex)));
				// Only a first send marks the slice sent and clears stopped; a resend leaves the
				// manager's state as it was.
				if (!reSend)
				{
                    uploadManager.markSent(startIndex);
                    stopped = false;
				}
			}
			else
			{
				stopped = true;
				taskInfo.setState(ConnectionState.ERROR);
				postError(uploadListener, ResultCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getValue(), ResultCode.describe(ResultCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
			}
			// ByteBuffer.clear only resets position and limit; the bytes stay in the buffer.
			data.clear();
		}
		catch (Exception e)
		{
			// Any failure while building or writing the packet stops further sends, marks the
			// record ERROR and posts an upload error.
			stopped = true;
			taskInfo.setState(ConnectionState.ERROR);
			postError(uploadListener, ResultCode.SDK_ERROR_UPLOADING_EXCEPTION.getValue(), ResultCode.describe(ResultCode.SDK_ERROR_UPLOADING_EXCEPTION));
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
	}
	
	/**
	 * Saves the URL, sets finished, marks the record FINISHED and releases the command; callers
	 * post the success callback just before this.
	 */
	private void finishWithUrl(String url)
	{
	    uploadManager.saveUrl(url);
        finished = true;
        taskInfo.setState(ConnectionState.FINISHED);
        CommandManager.getInstance(context).release(getCommandId(), getKind());
    }
	
	@Override
	public final boolean isFinished()
	{
		return finished;
	}
}
