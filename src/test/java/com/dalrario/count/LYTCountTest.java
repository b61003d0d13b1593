/*
 * Sends each LYTCount report to a new StandInServer from an AppActivity whose device id is fixed,
 * then reads back the JSON that arrived and checks its fields and sign. Signs.expected recomputes
 * each sign from the keys that were received, so the checks hold whatever set of keys a report
 * carries.
 */
package com.dalrario.count;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.calmerel.helper.AppInfoHelper;
import com.dalrario.sw.ClientInfo;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameStart;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LYTCountTest {
	private StandInServer server;
	private AppActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer(0);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// A fixed device id makes accountId predictable, and it is also the deviceId the device
		// report must carry.
		shadowOf(tm).setDeviceId("860000000000001");
	}

	@After
	public void tearDown() {
		// Stops the server after every test, so the next setUp starts its own.
		server.stop();
	}

	private JSONObject received(String path) throws Exception {
		// Passes 10000 to take and parses the body; a body that is not JSON makes the test throw.
		return new JSONObject(server.take(path, 10000));
	}

	/** md5 of appId#deviceId#firstInstallTime#partner#appKey for the sample account. */
	private String accountId() throws Exception {
		long installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
		return AppInfoHelper.getMD5("YOUR_APP_ID#860000000000001#" + installed + "#UC#YOUR_APP_KEY");
	}

	@Test
	public void deviceInfoReachesDeviceUrl() throws Exception {
		ClientInfo info = ClientInfo.getInstance();
		info.setSDKInfo("p7", 7, "UC", "promo");
		info.deviceUrl = server.url("/report/device");
		LYTCount.getInstance().submitDeviceInfo(activity, info);

		JSONObject device = received("/report/device");
		assertEquals("p7", device.getString("sdkPartnerId"));
		assertEquals(7, device.getInt("sdkLoginType"));
		assertEquals("UC", device.getString("sdkChannelName"));
		assertEquals("promo", device.getString("sdkPromotion"));
		assertEquals("860000000000001", device.getString("deviceId"));
		assertEquals("1.0.1", device.getString("versionName"));
	}

	@Test
	public void accountReportIsSigned() throws Exception {
		LYTCount.getInstance().submitAccount(activity, GameStart.account(server));

		JSONObject report = received("/report/account");
		// The account id must be the MD5 that accountId above computes.
		assertEquals(accountId(), report.getString("accountId"));
		assertEquals(Signs.expected(report, "YOUR_APP_KEY"), report.getString("sign"));
	}

	@Test
	public void accountReportGoesOutWithoutPhoneStatePermission() throws Exception {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setReadPhoneStatePermission(false);
		LYTCount.getInstance().submitAccount(activity, GameStart.account(server));

		JSONObject report = received("/report/account");
		// Without the permission the operator field reads "0", yet the report still goes out and
		// is signed.
		assertEquals("0", report.getString("operator"));
		assertEquals(Signs.expected(report, "YOUR_APP_KEY"), report.getString("sign"));
	}

	@Test
	public void roleReportHoldsTheRoleAndIsSigned() throws Exception {
		LYTCount.getInstance().submitRole(activity, GameStart.role(server));

		JSONObject report = received("/report/role");
		assertEquals(accountId(), report.getString("accountId"));
		assertEquals("r1 hero 12 s1 YOUR_APP_ID UC", report.getString("roleId") + " " + report.getString("roleName") + " "
				+ report.getString("level") + " " + report.getString("serverId") + " " + report.getString("appId") + " "
				+ report.getString("partner"));
		// Eight keys: the seven role fields LYTRoleInfo pushes plus sign, so no other
		// LYTCountPayParams field leaks in.
		assertEquals(8, report.length());
		assertEquals(Signs.expected(report, "YOUR_APP_KEY"), report.getString("sign"));
	}

	@Test
	public void paymentReportGoesOutAfterOneWithoutUrlIsDropped() throws Exception {
		// This report has no urlPath, so the sender logs it and drops it.
		LYTCountPayParams dropped = new LYTCountPayParams();
		dropped.orderId = "G0";
		LYTCount.getInstance().submitPayment(activity, dropped);
		// The second report must still arrive, showing that the sender thread keeps running after
		// a drop.
		LYTCount.getInstance().submitPayment(activity, GameStart.order(server, "G1", "60"));

		JSONObject report = received("/report/payment");
		assertEquals("G1", report.getString("orderId"));
		assertEquals("r1", report.getString("roleId"));
		// A submitted payment is reported with status "request".
		assertEquals("request", report.getString("status"));
		assertEquals(Signs.expected(report, "YOUR_APP_KEY"), report.getString("sign"));
	}
}
