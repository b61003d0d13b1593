/*
 * Wraps UCGameSdk and SDKCore behind one lazily created instance and reports results to a
 * LYTListener as numeric codes: 1 or 2 after init, 4 or 5 after a payment. init must run first,
 * registering both callbacks before starting the SDK. pay submits the order to LYTCount, launches
 * the payment and, on a parsed success response, marks the same params successful and submits them
 * again. The Activity and listener from the latest pay call are kept in fields that the payment
 * callbacks read, while UCExit is static and works without the instance.
 */
package com.dalrario.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import com.dalrario.count.LYTCount;
import com.dalrario.count.LYTCountPayParams;
import com.dalrario.count.LYTListener;
import com.dalrario.sw.pay.plugin.LYTCode;

import org.json.JSONException;
import org.json.JSONObject;

public class LYTUC {
	// 初始化成功
	public static final int HANDLER_INIT_SUCC = 1;
	// 充值回调
	public static final int HANDLER_PAY_CALLBACK = 2;
	public static final int HANDLER_SHOW_ERROR_DIALOG = -1;
	private static final int HANDLER_SHOW_DIALOG = 1;

	private static Handler mHandler;
	private static LYTUC instance;
	static String TAG = "LYTUCPay";
	private Activity context;
	private LYTCountPayParams countPayParams;
	private LYTListener lytLis;

	private LYTUC() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards, logging on
	 * every call.
	 */
	public static LYTUC getInstance() {
		if (instance == null) {
			instance = new LYTUC();
		}
		Log.e(TAG, "=============getInstance============");
		return instance;
	}

	//支付初始化监听回调
		private SDKCallbackListener mInitSdkCallbackListener = new SDKCallbackListener() {

			@Override
			public void onErrorResponse(SDKError err) {
				Log.e(TAG, "支付初始化失败" + ":" + err);
			}

			@Override
			public void onSuccessful(int arg0, Response response) {
				Log.e(TAG, "支付初始化成功，可以调用支付接口了");
			}
		};
	/**
	 * UC初始化，初始化结果通过listener回调
	 * 
	 * @param activity
	 *            接入需要传入一个activity
	 */
	public void init(Activity activity, String appId, String appKey, LYTListener lytListener) {
		try {
			Log.e(TAG, "UC开始初始化");
			context = activity;
			//设置初始化监听回调
			UCGameSdk.defaultSdk().setCallback(1, mInitSdkCallbackListener);
			// 创建SDK初始化结果回调的listener
			UCCallbackListener<String> ucCallbackListener = new UCCallbackListener<String>() {

				@Override
				public void callback(int statusCode, String data) {
					// Status 0 maps to code 1 (HANDLER_INIT_SUCC), and every other status maps to
					// code 2.
					switch (statusCode) {
					case 0:// 初始化成功
						lytListener.onLYTListener(HANDLER_INIT_SUCC,"","","init success");
						break;
					default:
						lytListener.onLYTListener(LYTCode.CODE_INIT_FAIL,"","","init failed");
					}
				}
			};
			// Both callbacks are registered before the init call below, so the init result has a
			// listener to reach.
			UCGameSdk.defaultSdk().setCallback(0, ucCallbackListener);
		} catch (Exception e) {
			// Returning here skips SDK init when the callbacks could not be registered, after
			// failure has been reported as code 2.
			lytListener.onLYTListener(LYTCode.CODE_INIT_FAIL, "", "", "init failed");
			e.printStackTrace();
			return;
		}
		try {
			// The credentials travel under the bundle keys app_id and app_key, and the init
			// outcome comes back through the callback registered above.
			Bundle bundle = new Bundle();
			bundle.putString("app_id", appId);
			bundle.putString("app_key", appKey);
			UCGameSdk.defaultSdk().init(activity, bundle);
			Log.e(TAG, "UC结束初始化");
		} catch (Exception ex) {
		}
	}

	public void pay(Activity activity, String payCode, String productName, String appName, String price,
			LYTCountPayParams countPayParams, LYTListener lytListener) {
		// Stored in fields because the callbacks read lytLis and context, so a second pay before
		// the first result arrives sends the earlier result to the newer listener.
		lytLis = lytListener;
		context = activity;
		this.countPayParams = countPayParams;
		 // The order is submitted once before paying, with whatever status the caller set, and
		 // again after a parsed success.
		 LYTCount.getInstance().submitPayment(activity,
				 countPayParams);
		Intent data = new Intent();
		Log.e(TAG, "--------------UC支付begin------payCode -" + payCode);
		Log.e(TAG, "--------------UC支付begin------productName -" + productName);
		Log.e(TAG, "--------------UC支付begin------appName -" + appName);
		Log.e(TAG, "--------------UC支付begin------price -" + price);
		data.putExtra("app_name", appName);
		data.putExtra("product_name", productName);
		data.putExtra("order_amount", price);
		data.putExtra("pay_code", payCode);
		try {
			SDKCore.pay(activity, data, new SDKCallbackListener() {
				@Override
				public void onSuccessful(int actCode, Response response) {
					Log.e(TAG, "--------------UC支付成功------code -" + actCode+" response "+response);
					// Only response type 101 is handled, and any other type ends without a
					// listener call.
					switch (response.getType()) {
					case 101:
						response.setMessage("00");
						try {
							// Empty data returns without notifying the listener, so the caller
							// gets neither code 4 nor code 5.
							if (TextUtils.isEmpty(response.getData())) {
								return;
							}
							JSONObject jsObject = new JSONObject(response.getData());
							// getString throws JSONException when a key is missing, so all seven
							// of these keys must be present for success to be reported; the two
							// optString fields may be absent.
							String cpOrderId = jsObject.getString("CP_ORDER_ID");
							String tradeId = jsObject.getString("TRADE_ID");
							final String money = jsObject.getString("PAY_MONEY");
							String purchaseType = jsObject.getString("PAY_TYPE");
							String state = jsObject.getString("ORDER_STATUS");
							String succTime = jsObject.getString("ORDER_FINISH_TIME");
							String name = jsObject.getString("PRO_NAME");
							String extInfo = jsObject.optString("EXT_INFO");
							String attachInfo = jsObject.optString("ATTACH_INFO");
							Log.e(TAG, "--------------UC支付成功------data -" + jsObject);
							
							LYTUC.this.lytLis.onLYTListener(LYTCode.CODE_PAY_SUCCESS, payCode, "","支付成功");
							// This is the pay parameter, which shadows the field, so the caller's
							// own object is changed before the second submission.
							countPayParams.status = "success";

							Log.e(TAG, "------------------UC成功发送支付消息---------countPayParams "+countPayParams);
							 LYTCount.getInstance().submitPayment(LYTUC.this.context,countPayParams);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						break;
					}
				}

				@Override
				public void onErrorResponse(SDKError err) {
					Log.e(TAG, "------------------UC支付失败---------err "+err);
					// Failure reports code 5 with an empty pay code, whereas success passes
					// payCode.
					LYTUC.this.lytLis.onLYTListener(LYTCode.CODE_PAY_FAIL, "", "","支付失败");
				}
			});
		} catch (Exception e) {
			// Reached when SDKCore.pay itself throws, and it reports code 5 directly through the
			// passed listener.
			Log.e(TAG, "------------------UC支付失败---------e "+e.getMessage());
			lytListener.onLYTListener(LYTCode.CODE_PAY_FAIL,"","","支付失败");
			e.printStackTrace();
		}
	}

	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_SHOW_DIALOG:
					String errStr = (String) msg.obj;
					if (TextUtils.isEmpty(errStr)) {
						errStr = "unknown";
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Tips");
					builder.setMessage(errStr);
					builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					builder.create().show();
					break;

				default:
					break;
				}
			}
		};
	}
	/**
	 * 退出游戏，SDK确认退出后结束进程
	 */

	public static void UCExit(final Activity activity) {
		Log.e(TAG, "-----------------UCExit--------- ");
		// The exit flow starts on the UI thread; only status 10 from its callback ends the
		// process, and any other status leaves the game running.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e(TAG, "payUC------------onExitGame 1111" + activity);
				UCGameSdk.defaultSdk().exit(activity, new UCCallbackListener<String>() {

					@Override
					public void callback(int statuscode, String data) {
						if (10 == statuscode) {
							System.exit(0);
						}
					}

				});
			}
		});
	}
}
