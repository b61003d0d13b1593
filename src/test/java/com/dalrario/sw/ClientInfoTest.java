/*
 * Checks ClientInfo under Robolectric: the JSON getClientInfo builds from app, device and SDK
 * info, how init reads the channel meta-data without phone state permission, and how
 * getNetworkType names each kind of connection.
 */
package com.dalrario.sw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ClientInfoTest {
	private AppActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@Test
	public void clientInfoHoldsAppDeviceAndSdkInfo() throws Exception {
		// ClientInfo is a shared instance; setSDKInfo fills the four sdk* fields read back below.
		ClientInfo info = ClientInfo.getInstance();
		info.setSDKInfo("p7", 7, "UC", "promo");
		JSONObject json = new JSONObject(info.getClientInfo());
		assertEquals("1", json.getString("versionCode"));
		assertEquals("1.0.1", json.getString("versionName"));
		// No subscriber id is set in this test, so the operator reads "unknown".
		assertEquals("unknown", json.getString("operator"));
		// The resolution is two integers joined by "*", such as "480*800".
		assertTrue(json.getString("resolution").matches("\\d+\\*\\d+"));
		assertEquals("p7 7 UC promo", json.getString("sdkPartnerId") + " " + json.getInt("sdkLoginType") + " "
				+ json.getString("sdkChannelName") + " " + json.getString("sdkPromotion"));
		// network must match what getNetworkType gives for the same connection.
		assertEquals(info.getNetworkType(), json.getString("network"));
	}

	@Test
	public void initReadsNumericChannelAndGoesOnWithoutPhoneStatePermission() throws Exception {
		Bundle metaData = new Bundle();
		metaData.putInt("channel", 1001);
		// The channel is stored as an int, 1001, and must come back as the string "1001".
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Denying phone state must not stop init; the operator still reads "unknown".
		shadowOf(tm).setReadPhoneStatePermission(false);
		ClientInfo.getInstance().init(activity);

		JSONObject json = new JSONObject(ClientInfo.getInstance().getClientInfo());
		assertEquals("1001", json.getString("channel"));
		assertEquals("cn", json.getString("language"));
		assertEquals("unknown", json.getString("operator"));
	}

	@Test
	public void networkTypeByConnection() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each row holds the connection type, mobile subtype, subtype name and expected name: EDGE
		// is 2g, HSPAP and TD-SCDMA are 3g, LTE is 4g, and NR or ethernet fall to "other".
		Object[][] cases = { { ConnectivityManager.TYPE_WIFI, 0, "", "wifi" },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, "EDGE", "2g" },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP, "HSPAP", "3g" },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_TD_SCDMA, "TD-SCDMA", "3g" },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "LTE", "4g" },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, "NR", "other" },
				{ ConnectivityManager.TYPE_ETHERNET, 0, "", "other" } };
		for (Object[] c : cases) {
			NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, (Integer) c[0],
					(Integer) c[1], true, NetworkInfo.State.CONNECTED);
			// newInstance takes no subtype name, so the field is set by reflection to match the
			// row.
			ReflectionHelpers.setField(network, "mSubtypeName", c[2]);
			shadowOf(cm).setActiveNetworkInfo(network);
			// The subtype name is the failure message, naming the row that failed.
			assertEquals((String) c[2], c[3], ClientInfo.getInstance().getNetworkType());
		}
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network at all the answer is also "other".
		assertEquals("other", ClientInfo.getInstance().getNetworkType());
	}
}
