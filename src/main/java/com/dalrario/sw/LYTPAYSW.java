/*
 * Entry point that sets up the client snapshot, the payment plugin and the LYTUC module, and then
 * routes payment requests. init must come before pay, since pay and its fallback use the static
 * activity stored by init. pay copies the request into plugin parameters on the main thread; if
 * that throws, duanDaipay re-sends the same request through LYTUC instead.
 */
package com.dalrario.sw;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrario.count.LYTCountPayParams;
import com.dalrario.count.LYTListener;
import com.dalrario.sw.pay.plugin.LYTPay;
import com.dalrario.sw.pay.plugin.LYTPayParams;
import com.dalrario.uc.LYTUC;

public class LYTPAYSW {
	private static LYTPAYSW instance = null;
	/**
	 * Static and shared by all callers; set only by init.
	 */
	private static Activity context = null;
	private static String TAG = "LYTPAYSW";
	/**
	 * Static, so each pay call overwrites these for everyone; duanDaipay reads the latest values.
	 */
	private static String productName = "";
	private static String appName = "";
	private LYTListener listener;
	private String operator;
	private LYTCountPayParams params;
	private LYTPayParams lytPayParams;

	public static LYTPAYSW getInstance() {
		if (instance == null)
			instance = new LYTPAYSW();
		return instance;
	}
	private LYTPAYSW(){}
	
	
	/**
	 * Runs ClientInfo init before the other two so that operator can be copied afterwards; the
	 * listener given here goes only to LYTUC and is not stored in the listener field.
	 */
	public void init(Activity activity,String appId, String appKey, LYTListener listener){
		this.context = activity;
		Log.e(TAG, "++++++++++++++++++++++++++");
		ClientInfo.getInstance().init(context);
		//初始化支付账号
		LYTPay.getInstance().LYTInit(context, appId, appKey);
		
		//初始化
		LYTUC.getInstance().init(context, appId, appKey, listener);
		// A copy taken at init time; later changes in ClientInfo are not reflected.
		this.operator = ClientInfo.getInstance().operator;

		Log.e(TAG, "operator: -------------------"+operator +"    "+"appid:"+appId);
	}
	
	/**
	 * Remembers the request, listener and names for a possible fallback, then schedules the real
	 * work on the main thread.
	 */
	public void pay(final LYTCountPayParams countPayParams, String productName,String appName,final LYTListener listener) {
		params = countPayParams;
		this.listener = listener;
		this.productName = productName;
		this.appName = appName;
		/**
		 * 【注意】支付调用必须在主线程中执行
		 */
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				// Any exception in this block, including one from the plugin call, sends the
				// request to duanDaipay.
				try {
					countPayParams.setContext(context);
					lytPayParams = new LYTPayParams();
					lytPayParams.setAppId(countPayParams.appId);
					lytPayParams.setAppKey(countPayParams.appKey);
					// Integer.valueOf throws NumberFormatException for a non-numeric reward or
					// roleLevel, for example "10g", which triggers the fallback.
					lytPayParams.setBuyNum(Integer.valueOf(countPayParams.reward));
					lytPayParams.setCoinNum(Integer.valueOf(countPayParams.reward));
					lytPayParams.setCurrencyType(countPayParams.currencyType);
					lytPayParams.setOrderID(countPayParams.orderId);
					lytPayParams.setPrice(countPayParams.price);
					lytPayParams.setRoleLevel(Integer.valueOf(countPayParams.roleLevel));
					// Role id and role name both take the account value, and three URL setters
					// below share urlPayPath.
					lytPayParams.setRoleId(countPayParams.getAccount());
					lytPayParams.setRoleName(countPayParams.getAccount());
					lytPayParams.setProductId(countPayParams.productId);
					lytPayParams.setProductName(countPayParams.iapId);
					lytPayParams.setProductDesc(countPayParams.iapId);
					lytPayParams.setPayTJURL(countPayParams.urlPath);
					lytPayParams.setExtraPayUrl(countPayParams.urlPayPath);
					lytPayParams.setOrderUrl(countPayParams.urlPayPath);
					lytPayParams.setQueryUrl(countPayParams.urlPayPath);
					lytPayParams.setPartner(countPayParams.partner);
					lytPayParams.setLytPartnerId(countPayParams.partnerId);
					lytPayParams.setLytPromotion(countPayParams.promotion);
					lytPayParams.setLytLoginType(countPayParams.loginType);
					LYTPay.getInstance().LYTSGPay(context,lytPayParams);
				} catch (Exception  e) {
					Log.e(TAG, "purchase.order()-------error"+"1111111111111");
					duanDaipay();
					e.printStackTrace();
				}
			}
		};

		// The thread only posts to the main looper, so pay returns before the payment runnable
		// runs.
		new Thread() {
			public void run() {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(run);
			}
		}.start();
	}
	
	public String getOperator() {
		return operator;
	}

	public void setListener(LYTListener lis) {
		this.listener = lis;
	}

	public LYTListener getListener() {
		return listener;
	}

	/**
	 * Uses params, which is set only by pay, so calling this before any pay throws
	 * NullPointerException. It forwards the current listener field, which setListener may have
	 * replaced.
	 */
	public void duanDaipay() {
		Log.e(TAG, "--------------走UC支付");
		String cpPayId = params.productId;
		String price = params.price;
		Log.e(TAG, "------------cpPayId："+cpPayId+" --productName :"+productName +" price : "+price + " params : "+params);
		LYTUC.getInstance().pay(context, cpPayId, productName, appName, price,params, listener);
	}
}
