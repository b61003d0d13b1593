/*
 * Launching AppActivity must log a listener callback with code 1 under the AppActivity tag and set
 * up app info, read back as operator and version name.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmerel.helper.AppInfoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void launchInitsPaymentAndAppInfo() {
		// Clears earlier logs so only this launch's entries are searched.
		ShadowLog.clear();
		Robolectric.buildActivity(AppActivity.class).setup();

		assertTrue(ShadowLog.getLogsForTag("AppActivity").stream()
				.anyMatch(log -> log.msg.startsWith("onLYTListener code:1 ")));
		assertEquals("unknown", AppInfoHelper.getCurrOperator());
		assertEquals("1.0.1", AppInfoHelper.GetVersionName());
	}
}
