/*
 * Robolectric tests drive the pay flow end to end against a local HTTP server created for each
 * test. The server keeps every request for take() and answers begin_pay and get_trans. Each
 * listener callback is flattened into one string in the shared results list, so a payment outcome
 * is checked as text. awaitResults waits for callbacks that arrive from other threads. setUp and
 * tearDown empty the kept pay ids and stop the server so each test starts clean.
 */
package com.dalrario.sw.pay.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.uc.paysdk.PaidBilling;

import com.cylavia.sanxiaorpg.uc.R;
import com.dalrario.count.LYTCountPayParams;
import com.dalrario.count.LYTListener;
import com.dalrario.count.Signs;
import com.dalrario.sw.LYTPAYSW;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;

import org.cocos2dx.cpp.AndroidHost;
import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameStart;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LYTPayTest {
	private StandInServer server;
	private AppActivity activity;
	/**
	 * Synchronized because listener callbacks, and in the query test the server's handler threads,
	 * append to it from other threads.
	 */
	private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * msg is dropped, and an empty productId or orderId leaves a bare space: code 5 with both
	 * empty is recorded as "5  ".
	 */
	private final LYTListener listener = (code, productId, orderId, msg) -> results.add(code + " " + productId + " " + orderId);

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and url() reads the real port back. The payid
		// counter starts fresh, so a test's first begin_pay is answered with P1.
		server = new StandInServer(0);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		clearKeptIds();
		LYTPAYSW.getInstance().setListener(listener);
	}

	@After
	public void tearDown() {
		clearKeptIds();
		// Removes the file at this path so anything kept there cannot carry into the next test.
		new File("/sdcard/lyhd/lytsgpay.txt").delete();
		// Undoes PaidBilling.pay from the paid-billing test so later tests see no paid order.
		PaidBilling.restore();
		server.stop();
	}

	private void clearKeptIds() {
		LYTSGLocalData.getInstance().LYTSaveLocalData(activity, "{}");
	}

	private LYTCountPayParams order(String orderId, String reward) {
		return GameStart.order(server, orderId, reward);
	}

	private void awaitResults(int count) {
		// Waits for at least count results, then requires exactly count, so an extra callback
		// already delivered fails the test.
		AndroidHost.waitFor(() -> results.size() >= count);
		assertEquals(count, results.size());
	}

	/** Pays G1 with web pay and returns the pay screen once its WebView loads. */
	private LYTPayLayout webPay() {
		// sup_type "1" in the begin_pay answer selects web pay, and the screen shows the answer's
		// page in a WebView.
		server.supType = "1";
		LYTPAYSW.getInstance().pay(order("G1", "60"), "gold", "game", listener);
		LYTPayLayout screen = AndroidHost.launchStarted(LYTPayLayout.class);
		AndroidHost.waitFor(() -> webView(screen) != null);
		return screen;
	}

	private static WebView webView(LYTPayLayout screen) {
		RelativeLayout container = screen.findViewById(R.id.lyt_aliPay_container);
		// Null while the container is empty, which is what the waits poll on.
		return container.getChildCount() == 0 ? null : (WebView) container.getChildAt(0);
	}

	private String keptIds() throws Exception {
		String ids = LYTSGLocalData.getInstance().getPayID();
		// No kept data reads as an empty list, so "[]" stands for both cleared and never saved.
		return ids == null ? "[]" : new JSONObject(ids).getJSONArray("idList").toString();
	}

	@Test
	public void webPaySignsBeginPayShowsTradeDataAndKeepsPayId() throws Exception {
		LYTPayLayout screen = webPay();

		// A zero timeout is enough: the server keeps the request before answering, and the WebView
		// only exists once the answer's page URL is known.
		JSONObject request = new JSONObject(server.take("/pay/begin_pay", 0));
		assertEquals(Signs.expected(request, "YOUR_APP_KEY"), request.getString("sign"));
		assertEquals("G1", request.getString("cp_order"));
		// P1 is the payid from begin_pay, and its trade_data URL is what the WebView loads.
		assertEquals(server.url("/pay/page/P1"), shadowOf(webView(screen)).getLastLoadedUrl());
		assertEquals("[\"P1\"]", keptIds());
		// Showing the page is not an outcome, so no callback is expected yet.
		assertTrue(results.isEmpty());
	}

	@Test
	public void ucBillingTakesOverWhenWebPayIsNotOffered() throws Exception {
		// Any sup_type other than "1" hands the order to SDK billing, which answers unpaid here,
		// giving code 5 with empty ids.
		server.supType = "0";
		LYTPAYSW.getInstance().pay(order("G1", "60"), "gold", "game", listener);
		awaitResults(1);
		// Each order is reported to /report/payment with its orderId. The report may come after
		// the callback, hence the wait.
		assertEquals("G1", new JSONObject(server.take("/report/payment", 10000)).getString("orderId"));

		// The "10g" reward order G2 still ends in code 5 and a report, and the count below shows
		// it never asked begin_pay.
		LYTPAYSW.getInstance().pay(order("G2", "10g"), "gold", "game", listener);
		awaitResults(2);
		assertEquals("G2", new JSONObject(server.take("/report/payment", 10000)).getString("orderId"));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: G3 still reaches billing and is reported, again without begin_pay.
		shadowOf(cm).setActiveNetworkInfo(null);
		LYTPAYSW.getInstance().pay(order("G3", "60"), "gold", "game", listener);
		awaitResults(3);
		assertEquals("G3", new JSONObject(server.take("/report/payment", 10000)).getString("orderId"));
		assertEquals(List.of("5  ", "5  ", "5  "), results);
		assertEquals("only G1 asked the pay server", 1, countBeginPay());
	}

	private int countBeginPay() throws Exception {
		int count = 0;
		// Drains every kept begin_pay request without waiting, so the count is how many arrived
		// and were not yet taken.
		while (server.take("/pay/begin_pay", 0) != null)
			count++;
		return count;
	}

	@Test
	public void paidUcBillingGivesCode4AndReportsSuccess() throws Exception {
		// Makes billing answer with this paid order's JSON. tearDown restores it.
		PaidBilling.pay("{\"CP_ORDER_ID\":\"G1\",\"TRADE_ID\":\"T1\",\"PAY_MONEY\":\"6\",\"PAY_TYPE\":\"1\","
				+ "\"ORDER_STATUS\":\"S\",\"ORDER_FINISH_TIME\":\"20261218\",\"PRO_NAME\":\"gold\"}");
		server.supType = "0";
		LYTPAYSW.getInstance().pay(order("G1", "60"), "gold", "game", listener);
		awaitResults(1);
		// Code 4 with productId 1001 and an empty orderId.
		assertEquals("4 1001 ", results.get(0));
		// Two reports arrive in order: first the request, then the success.
		assertEquals("request", new JSONObject(server.take("/report/payment", 10000)).getString("status"));
		assertEquals("success", new JSONObject(server.take("/report/payment", 10000)).getString("status"));
	}

	@Test
	public void payScreenButtonsScriptAndBackKey() throws Exception {
		LYTPayLayout screen = webPay();
		// Enter game closes the screen and queries P1 through get_trans. The server answers 101
		// for an issued unpaid payid, giving the first callback.
		screen.findViewById(R.id.lyt_pay_enter_game).performClick();
		assertTrue(screen.isFinishing());
		awaitResults(1);
		assertEquals("P1", new JSONObject(server.take("/pay/get_trans", 0)).getString("payid"));

		// Same bridge name that the served pay page's buttons call.
		LYTPayLayout.LYTJavaScriptInterface js = (LYTPayLayout.LYTJavaScriptInterface) shadowOf(webView(screen))
				.getJavascriptInterface("lytalipaytojs");
		// Keeps P1 as the current pay id so the bridge call has an order to query.
		LYTSGLocalData.getInstance().saveCurrentPayId("P1");
		// Bridge methods are called by WebView script off the main thread, so this one runs on its
		// own thread. join makes sure it has returned before waiting for its callback.
		Thread bridge = new Thread(js::LYTCallPaySuccess);
		bridge.start();
		bridge.join();
		awaitResults(2);
		assertEquals("P1", new JSONObject(server.take("/pay/get_trans", 0)).getString("payid"));

		// The failure call reports code 5 before returning, so the third result can be read
		// without a wait.
		js.LYTCallPayFailed();
		assertEquals("5  ", results.get(2));

		LYTSGLocalData.getInstance().saveCurrentPayId("P1");
		// A new screen built without extras still shows a WebView once P1 is kept.
		LYTPayLayout again = Robolectric.buildActivity(LYTPayLayout.class).setup().get();
		AndroidHost.waitFor(() -> webView(again) != null);
		// Back opens a dialog instead of leaving. Its neutral button closes the screen and queries
		// P1, giving the fourth callback.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		awaitResults(4);
		assertTrue(again.isFinishing());
		assertEquals("P1", new JSONObject(server.take("/pay/get_trans", 0)).getString("payid"));
	}

	@Test
	public void payPageLinksKeysAndCookies() {
		WebView view = webView(webPay());
		WebViewClient client = shadowOf(view).getWebViewClient();
		// A link with a non-http scheme is handed to another app by an intent that carries the
		// link as data.
		assertTrue(client.shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?appId=1"));
		assertEquals("alipays://platformapi/startapp?appId=1", AndroidHost.peekStarted().getDataString());
		// An http link stays in the same WebView and is loaded there.
		assertTrue(client.shouldOverrideUrlLoading(view, server.url("/pay/page/P2")));
		assertEquals(server.url("/pay/page/P2"), shadowOf(view).getLastLoadedUrl());

		// Keys such as delete are left to the page.
		assertFalse(client.shouldOverrideKeyEvent(view, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
		// A known cookie value is set so that any log line printing the page's cookies would
		// contain it.
		CookieManager.getInstance().setCookie(server.url("/pay/page/P2"), "session=S3cr3t");
		client.onPageFinished(view, server.url("/pay/page/P2"));
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("S3cr3t"));
	}

	@Test
	public void payPageFillsItsContainerWhenLoadedBeforeLayout() {
		server.supType = "1";
		LYTPAYSW.getInstance().pay(order("G1", "60"), "gold", "game", listener);
		// Waits only for the pay intent. The screen is created from it but not started, so the
		// page loads before any layout pass.
		AndroidHost.waitFor(() -> AndroidHost.peekStarted() != null);
		ActivityController<LYTPayLayout> controller = Robolectric
				.buildActivity(LYTPayLayout.class, AndroidHost.peekStarted()).create();
		AndroidHost.waitFor(() -> webView(controller.get()) != null);
		// Starts, resumes and shows the screen, then runs pending main looper work so layout takes
		// place.
		controller.start().resume().visible();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		RelativeLayout container = controller.get().findViewById(R.id.lyt_aliPay_container);
		assertTrue(container.getHeight() > 0);
		// The WebView must fill the container's height even though it was added before the
		// container had a size.
		assertEquals(container.getHeight(), webView(controller.get()).getMeasuredHeight());
	}

	@Test
	public void queryReportsEachKeptOrderAndDropsIt() throws Exception {
		// Replaces get_trans. A gets 101 on its first ask and 100 with a paid order after that, B
		// gets 102, C gets 110, and any other id gets 101. Each ask is added to results, so asks
		// and callbacks share one order.
		server.http.removeContext("/pay/get_trans");
		server.http.createContext("/pay/get_trans", server.handler(data -> {
			String payId = new JSONObject(data).getString("payid");
			boolean firstA = payId.equals("A") && !results.contains("asked A");
			results.add("asked " + payId);
			return firstA ? "{\"code\":101}"
					: payId.equals("A") ? "{\"code\":100,\"commodity_id\":\"1001\",\"cp_order_id\":\"G1\",\"trade_id\":\"T1\"}"
					: payId.equals("B") ? "{\"code\":102}" : payId.equals("C") ? "{\"code\":110}" : "{\"code\":101}";
		}));
		// D is saved first, yet the kept list starts with A, so each saved id goes to the front.
		for (String id : new String[] { "D", "C", "B", "A" })
			LYTSGLocalData.getInstance().saveCurrentPayId(id);
		assertEquals("[\"A\",\"B\",\"C\",\"D\"]", keptIds());

		LYTPayParams params = new LYTPayParams();
		params.setAppId("YOUR_APP_ID");
		params.setAppKey("YOUR_APP_KEY");
		params.setQueryUrl(server.url("/pay/"));
		// Traced from the front: A gets 101, then 100, giving code 4 with 1001 and G1. B (102) and
		// C (110) each give code 5 after one ask. D (101) is asked three times, then gives code 5.
		// That makes eleven entries, and every id is dropped.
		LYTPay.getInstance().CPQueryPayOrder(activity, params);
		AndroidHost.waitFor(() -> results.size() >= 11);
		assertEquals(List.of("asked A", "asked A", "4 1001 G1", "asked B", "5  ", "asked C", "5  ",
				"asked D", "asked D", "asked D", "5  "), results);
		assertEquals("[]", keptIds());
	}

	@Test
	public void queryWithNothingKeptAsksNothing() throws Exception {
		// With no kept ids the query must send nothing: after the looper idles, 300 ms pass with
		// no get_trans and no callback.
		LYTPay.getInstance().queryPayOrder();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(server.take("/pay/get_trans", 300));
		assertTrue(results.isEmpty());
	}

	@Test
	public void pluginPayOfflineFails() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network the plugin reports code 5 before returning.
		shadowOf(cm).setActiveNetworkInfo(null);
		LYTPayPlugin.getInstance().LYTPayPlugin(activity, "1001", 1);
		assertEquals(List.of("5  "), results);
	}
}
