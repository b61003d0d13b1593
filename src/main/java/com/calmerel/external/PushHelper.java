/*
 * Posts one system notification with fixed ticker, title and text whose tap opens AppActivity. It
 * suppresses lint's API-level check for the Notification.Builder calls, and each call reuses the
 * same notification id.
 */
package com.calmerel.external;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cylavia.sanxiaorpg.uc.R;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class PushHelper {
	@SuppressLint("NewApi")
	public static void Push() {

		String tickerText = "tickerText";
		String title = "title";
		String text = "text";
		Context context = AppActivity.getContext();

		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The MAIN action with the LAUNCHER category, plus these flags, makes a tap act like a
		// launch from the home screen, bringing an existing task forward instead of stacking a new
		// one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		notificationIntent.setClass(context, AppActivity.class);

		PendingIntent pendingIntent = PendingIntent.getActivity(AppActivity.getContext(), 0, notificationIntent, 0);

		Notification.Builder builder = new Notification.Builder(Cocos2dxActivity.getContext());
		builder.setTicker(tickerText);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setAutoCancel(true);
		// DEFAULT_ALL asks for the default sound, vibration and lights, and auto-cancel removes
		// the notification once it is tapped.
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setSmallIcon(R.drawable.icon);
		builder.setContentIntent(pendingIntent);

		NotificationManager nm = (NotificationManager)AppActivity.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 means each Push replaces the previous notification rather than adding
		// another.
		nm.notify(0, builder.build());
	}
}
