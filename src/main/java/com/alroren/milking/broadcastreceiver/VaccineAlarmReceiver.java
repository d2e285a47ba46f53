/*
 * Shows the vaccine reminder when its alarm broadcast arrives. onReceive builds the notification
 * from string resources and attaches the PendingIntent from getIntentForStatusPanel, which opens
 * VaccineAlarmActivity with a msg flag.
 */
package com.alroren.milking.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ui.VaccineAlarmActivity;

public class VaccineAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
			
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String tickerText =MilkingApplication.getInstance().getResources().getString(R.string.vaccine_title);
		
		String content = MilkingApplication.getInstance().getResources().getString(R.string.vaccine_hint)
				+ "\n";


			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.mipmap.ic_launcher)
					// 设置状态栏里面的图标（小图标）
					.setContentTitle(tickerText)
					// 下拉下拉列表里面的标题
					.setContentText(content)
					// 设置上下文内容
					.setContentIntent(getIntentForStatusPanel(context))
					// 设置PendingIntent
					.setDefaults(0)	
					// 向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合
					.setOngoing(false)
					.getNotification();

			// sound and defaults are set on the built object and replace the builder's
			// setDefaults(0); DEFAULT_VIBRATE adds only vibration, so the sound comes from the raw
			// alert resource.
			notification.sound = Uri
					.parse("android.resource://com.alroren.milking/raw/alert");
			notification.defaults = Notification.DEFAULT_VIBRATE;

			// The launcher icon id doubles as the notification id, so a new reminder replaces one
			// still on screen.
			notificationManager.notify(R.mipmap.ic_launcher, notification);

		
	}

	public PendingIntent getIntentForStatusPanel(Context context) {
		Intent intent = new Intent(context, VaccineAlarmActivity.class);
		intent.putExtra("msg", true);
		// NEW_TASK is needed to start an activity from a receiver context; NO_HISTORY and
		// EXCLUDE_FROM_RECENTS keep the alarm screen out of the back stack and the recents list.
		intent.addFlags(
				Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
				 | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				 );
		
		// With request code 0 and no flags, a matching PendingIntent that already exists is
		// returned as is, keeping its original extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		
		return pendingIntent;
 
	}
}
