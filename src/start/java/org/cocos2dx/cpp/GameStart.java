/*
 * The start: runs the app in Robolectric (Android's stand-in here). It starts the stand-in pay
 * server and report collector from stubs/, launches AppActivity, then plays the game's part once:
 * it calls each entry the game uses with sample input and prints what came back. No test runs it:
 * mvn -B -q test-compile exec:exec
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.calmerel.external.LyhdCtrl;
import com.calmerel.external.PushHelper;
import com.calmerel.helper.AppInfoHelper;
import com.dalrario.count.LYTAccountInfo;
import com.dalrario.count.LYTCount;
import com.dalrario.count.LYTCountPayParams;
import com.dalrario.count.LYTListener;
import com.dalrario.count.LYTRoleInfo;
import com.dalrario.sw.ClientInfo;
import com.dalrario.sw.LYTPAYSW;
import com.dalrario.sw.pay.plugin.LYTPay;
import com.dalrario.sw.pay.plugin.LYTPayLayout;
import com.dalrario.sw.pay.plugin.LYTPayPlugin;
import com.cylavia.sanxiaorpg.uc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * The Robolectric runner supplies Android, so main runs the class through JUnitCore instead of
 * calling start directly.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	public static void main(String[] args) {
		// The trace of each failure is printed, and the exit code is 0 only when the run passed.
		Result result = new JUnitCore().run(GameStart.class);
		for (Failure failure : result.getFailures())
			System.out.println("start failed: " + failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Holds each listener result in arrival order as "code product order msg"; the pay steps wait
	 * on its size to know that a result came.
	 */
	private final List<String> codes = new ArrayList<String>();
	private final LYTListener listener = new LYTListener() {
		@Override
		public void onLYTListener(int code, String productId, String orderId, String msg) {
			codes.add(code + " " + productId + " " + orderId + " " + msg);
			System.out.println("listener: code " + code + ", product " + productId + ", order " + orderId + ", " + msg);
		}
	};

	@Test
	public void start() throws Exception {
		// Removes that file before anything starts, so the run never sees one left there by an
		// earlier run.
		new File("/sdcard/lyhd/lytsgpay.txt").delete();
		StandInServer server = new StandInServer(0);
		System.out.println("stand-in server at " + server.url("/"));
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// get(0) reads the first entry logged under the AppActivity tag, the line its init
		// listener writes, and throws if nothing was logged yet.
		System.out.println("AppActivity started; UC init: " + ShadowLog.getLogsForTag("AppActivity").get(0).msg);

		System.out.println("--- game helpers");
		System.out.println("GetVersionName " + AppInfoHelper.GetVersionName() + ", GetGameVersionCode "
				+ AppInfoHelper.GetGameVersionCode() + ", GetGameVersionName " + AppInfoHelper.GetGameVersionName());
		System.out.println("GetCurrLoginType " + AppInfoHelper.GetCurrLoginType() + ", GetUniqueId "
				+ AppInfoHelper.GetUniqueId() + ", getDeviceId " + AppInfoHelper.getDeviceId());
		System.out.println("getRunTime " + AppInfoHelper.getRunTime() + ", getOpenTime " + AppInfoHelper.getOpenTime()
				+ ", getCurrOperator " + AppInfoHelper.getCurrOperator() + ", isExitGame " + AppInfoHelper.isExitGame());
		// The arguments, as ClientInfoTest reads them back, are sdkPartnerId, sdkLoginType,
		// sdkChannelName and sdkPromotion.
		ClientInfo.getInstance().setSDKInfo("1001", 7, "UC", "uc_promo");
		System.out.println("getClientInfo " + ClientInfo.getInstance().getClientInfo());
		PushHelper.Push();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) takes the first posted notification; ExternalTest shows that repeated pushes
		// leave only one.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		System.out.println("Push: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
				+ n.extras.getString(Notification.EXTRA_TEXT) + ", icon is R.drawable.icon: "
				+ (n.getSmallIcon().getResId() == R.drawable.icon));
		LyhdCtrl.LyhdInit("init");
		LyhdCtrl.LyhdAd("ad");
		System.out.println("LyhdAd: the native side got " + ShadowLog.getLogsForTag("LyhdCallback").get(0).msg);

		System.out.println("--- reports");
		ClientInfo device = ClientInfo.getInstance();
		// deviceUrl has to be set before submitDeviceInfo, since the device report is posted to
		// it.
		device.deviceUrl = server.url("/report/device");
		LYTCount.getInstance().submitDeviceInfo(activity, device);
		LYTCount.getInstance().submitAccount(activity, account(server));
		LYTCount.getInstance().submitRole(activity, role(server));
		LYTCount.getInstance().submitPayment(activity, order(server, "G1", "60"));
		// Each take returns the report StandInServer received at that path, passing 10000 as the
		// wait.
		for (String path : new String[] { "/report/device", "/report/account", "/report/role", "/report/payment" })
			System.out.println("collector received at " + path + ": " + server.take(path, 10000));

		System.out.println("--- web pay");
		// supType "1" sends this pay to the LYTPayLayout web screen that the next steps open; "0"
		// below takes the UC path, with no screen.
		server.supType = "1";
		LYTPAYSW.getInstance().pay(order(server, "G2", "60"), "60 gold", "sanxiaorpg", listener);
		// Blocks until pay asks Android for an activity, then fails unless that activity is
		// LYTPayLayout.
		LYTPayLayout payScreen = AndroidHost.launchStarted(LYTPayLayout.class);
		RelativeLayout container = payScreen.findViewById(R.id.lyt_aliPay_container);
		// The screen adds its WebView after launch, so this pumps the main looper until the
		// container has a child.
		AndroidHost.waitFor(() -> container.getChildCount() > 0);
		System.out.println("pay screen loads " + shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl());
		System.out.println("player goes back to the game: the order is queried");
		// Pressing the back-to-game button starts the order query whose result reaches the
		// listener.
		payScreen.findViewById(R.id.lyt_pay_enter_game).performClick();
		// codes.size() counts the results: 1 after the web pay, 2 after the UC pay.
		AndroidHost.waitFor(() -> codes.size() == 1);

		System.out.println("--- UC pay");
		server.supType = "0";
		LYTPAYSW.getInstance().pay(order(server, "G3", "60"), "60 gold", "sanxiaorpg", listener);
		AndroidHost.waitFor(() -> codes.size() == 2);

		System.out.println("--- plugin pay check");
		System.out.println("checkNet " + LYTPayPlugin.getInstance().checkNet(LYTPay.getInstance().getContext()));
		// Runs the plugin pay for product 1001 after checkNet; nothing here waits for its result.
		LYTPayPlugin.getInstance().LYTPayPlugin(activity, "1001", 1);
		// The server is stopped last, after every report and pay above has been answered.
		server.stop();
	}

	/** The game's sample account report. */
	public static LYTAccountInfo account(StandInServer server) {
		// appId, appKey and partner are the parts of accountId besides device id and install time,
		// as LYTCountTest computes it.
		LYTAccountInfo account = new LYTAccountInfo();
		account.appId = "YOUR_APP_ID";
		account.appKey = "YOUR_APP_KEY";
		account.partner = "UC";
		account.urlPath = server.url("/report/account");
		return account;
	}

	/** The game's sample role report. */
	public static LYTRoleInfo role(StandInServer server) {
		LYTRoleInfo role = new LYTRoleInfo();
		role.appId = "YOUR_APP_ID";
		role.appKey = "YOUR_APP_KEY";
		role.partner = "UC";
		role.roleId = "r1";
		role.roleName = "hero";
		// Kept as a string; the role report sends it under "level".
		role.roleLevel = "12";
		role.serverId = "s1";
		role.urlPath = server.url("/report/role");
		return role;
	}

	/** The game's sample order: product 1001, 6 CNY for the given reward. */
	public static LYTCountPayParams order(StandInServer server, String orderId, String reward) {
		LYTCountPayParams params = new LYTCountPayParams();
		params.appId = "YOUR_APP_ID";
		params.appKey = "YOUR_APP_KEY";
		params.partner = "UC";
		params.loginType = "7";
		// Each pay step uses its own order id (G1, G2, G3), so their reports and results can be
		// told apart.
		params.orderId = orderId;
		params.productId = "1001";
		params.iapId = "gold60";
		params.price = "6";
		params.reward = reward;
		params.roleId = "r1";
		params.roleLevel = "12";
		params.currencyType = "CNY";
		// urlPath receives the payment report, while urlPayPath is the pay server base under
		// /pay/.
		params.urlPath = server.url("/report/payment");
		params.urlPayPath = server.url("/pay/");
		return params;
	}
}
