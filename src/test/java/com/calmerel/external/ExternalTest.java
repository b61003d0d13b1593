/*
 * Checks, under Robolectric with AppActivity set up, what LyhdCtrl logs for its init and ad calls
 * and what PushHelper.Push posts.
 */
package com.calmerel.external;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cylavia.sanxiaorpg.uc.R;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExternalTest {
	@Test
	public void adReachesTheNativeSideWith17() {
		Robolectric.buildActivity(AppActivity.class).setup();
		// Clears the logs left by activity setup, so each size and get(0) below counts only the
		// LyhdCtrl calls.
		ShadowLog.clear();
		LyhdCtrl.LyhdInit("init");
		assertEquals(1, ShadowLog.getLogsForTag("LyhdInitTitle").size());
		LyhdCtrl.LyhdAd("ad");
		// The ad call must log exactly "17" as the first entry under LyhdCallback.
		assertEquals("17", ShadowLog.getLogsForTag("LyhdCallback").get(0).msg);
	}

	@Test
	public void pushShowsOneNotificationThatOpensTheGame() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		PushHelper.Push();
		// Pushing twice must still leave one notification, so a second push replaces the first
		// rather than adding another.
		PushHelper.Push();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("title", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("text", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
		// Tapping the notification must open AppActivity.
		assertEquals(AppActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
