/*
 * Runs on the handler's looper thread and turns a DownloadTask's messages into feedback for the
 * user, reading and writing the task's context, notification fields, url and title. Code -1 shows
 * the error text and cancels notification 0, code 1 passes arg1 to updateProgress, and code 2
 * handles a finished download. Any other code is ignored.
 */
package app.transfer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.util.StorageUtil;

import java.io.File;

/**
 * 下载handler
 */
final class DownloadHandler extends Handler
{
	/**下载任务**/
	private DownloadTask task;
	
	/**
	 * 构造函数
	 * @param dl 下载任务
	 */
	DownloadHandler(DownloadTask dl)
	{
		task = dl;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		// While the thread is interrupted no message is acted on, but each message is still passed
		// to super.handleMessage.
		if(!Thread.currentThread().isInterrupted())
		{
			switch (msg.what)
			{
			case -1:
				String error = msg.getData().getString("error");
				Toast.makeText(task.context, error, Toast.LENGTH_SHORT).show();
				task.notificationManager.cancel(0);
				break;
			case 1:
				task.updateProgress(msg.arg1);
				break;
			case 2:
				// When StorageUtil.isSdCardMounted() returns false, the installer opens at once;
				// otherwise the code posts a notification that starts the install when tapped.
				if(!StorageUtil.isSdCardMounted())
				{
					task.notificationManager.cancel(0);
					Intent intent = new Intent("android.intent.action.VIEW");
					// The APK is looked up in the external storage directory under the MD5 hex of
					// the download url plus ".apk".
					intent.setDataAndType(
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(),Md5Util.md5HexString(task.url)+".apk")),
							"application/vnd.android.package-archive");
					task.context.startActivity(intent);
					break;
				}
				task.notificationManager = (NotificationManager) task.context
						.getSystemService("notification");
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setDataAndType(
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(),Md5Util.md5HexString(task.url)+".apk")),
						"application/vnd.android.package-archive");

				task.pendingIntent = PendingIntent.getActivity(
						task.context, 0, intent, 0);
				task.notification = new Notification();
				task.notification.icon = android.R.drawable.stat_sys_download_done;
				task.notification.tickerText = task.context.getString(ResourceLookup
						.getInstance(task.context).getId("bmob_common_silent_download_finish"));
				task.notification.when = System.currentTimeMillis();
				task.notification.flags |= Notification.FLAG_AUTO_CANCEL;
				task.notification.setLatestEventInfo(task.context, task.title, task.context.getString(ResourceLookup
						.getInstance(task.context).getId("bmob_common_silent_download_finish")), task.pendingIntent);
				// Posting with id 0 replaces whatever notification is already shown under that id,
				// and FLAG_AUTO_CANCEL removes it once it is tapped.
				task.notificationManager.notify(0, task.notification);
			}
		}
		super.handleMessage(msg);
	}
}
