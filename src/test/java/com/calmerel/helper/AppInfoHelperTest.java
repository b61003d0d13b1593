/*
 * Checks AppInfoHelper's values against what Robolectric reports for the app: manifest versions,
 * the hashed unique id, the device id fallback, the two times and the operator.
 */
package com.calmerel.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class AppInfoHelperTest {
	private AppActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Gives ANDROID_ID a known value, so the device id fallback below can be compared.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
	}

	private ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void versionsComeFromTheManifest() {
		assertEquals("1.0.1", AppInfoHelper.GetVersionName());
		assertEquals("1", AppInfoHelper.GetGameVersionCode());
		assertEquals("1.0.1", AppInfoHelper.GetGameVersionName());
	}

	@Test
	public void uniqueIdHashesAppDeviceInstallPartnerAndKey() throws Exception {
		telephony().setDeviceId("860000000000001");
		long installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
		// With device id 860000000000001 and install time T, the expected id is the MD5 of
		// "YOUR_APP_ID#860000000000001#T#UC#YOUR_APP_KEY".
		assertEquals(AppInfoHelper.getMD5("YOUR_APP_ID#860000000000001#" + installed + "#UC#YOUR_APP_KEY"),
				AppInfoHelper.GetUniqueId());
	}

	@Test
	public void deviceIdIsImeiElseAndroidId() {
		telephony().setDeviceId("860000000000001");
		assertEquals("860000000000001", AppInfoHelper.getDeviceId());
		// A device id of all zeros must count as missing, the same as null, and yield ANDROID_ID.
		telephony().setDeviceId("000000000000000");
		assertEquals("a1b2c3", AppInfoHelper.getDeviceId());
		telephony().setDeviceId(null);
		assertEquals("a1b2c3", AppInfoHelper.getDeviceId());
	}

	@Test
	public void runTimeAndOpenTimeAddUpToNow() {
		long before = System.currentTimeMillis();
		long sum = Long.parseLong(AppInfoHelper.getRunTime()) + Long.parseLong(AppInfoHelper.getOpenTime());
		// Run time plus open time must equal a time between the moment before the calls and now.
		assertTrue(before <= sum && sum <= System.currentTimeMillis());
	}

	@Test
	public void operatorComesFromImsiPrefix() {
		String[][] cases = { { "460001234567890", "cmcc" }, { "460061234567890", "cucc" },
				{ "460051234567890", "ctcc" }, { "310260000000000", "unknown" } };
		for (String[] imsi : cases) {
			telephony().setSubscriberId(imsi[0]);
			// A new AppActivity is built after each subscriber id is set, so the operator is read
			// with that IMSI in place.
			activity = Robolectric.buildActivity(AppActivity.class).setup().get();
			// The IMSI is the failure message; 310260000000000 must map to "unknown".
			assertEquals(imsi[0], imsi[1], AppInfoHelper.getCurrOperator());
		}
	}
}
