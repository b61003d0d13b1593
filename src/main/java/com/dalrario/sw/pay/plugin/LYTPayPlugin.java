/*
 * Starts a payment after checking the network, and offers a reusable loading dialog. getInstance
 * lazily creates one shared LYTPayPlugin; its LYTPayPlugin method tests connectivity through the
 * context held by LYTPay and, when offline, reports CODE_PAY_FAIL to the LYTPAYSW listener.
 * checkNet both answers that test and tells the user by toast about a missing network or a
 * non-WiFi one. showProgressDialog and dismissProgressDialog share the mProgressDialog field,
 * which is created once and kept.
 */
package com.dalrario.sw.pay.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.dalrario.sw.LYTPAYSW;

public class LYTPayPlugin {

	/** LYT支付计费Code    通知码*/
	public static final int LYTPAY_CODE_ERROR = 10;
	private String TAG = "LYTPAY";
	private static final String LEASE_PAYCODE = "YOUR_LEASE_PAYCODE";//租赁支付代码
	private Context lytContext;
	private Activity context;
	private static LYTPayPlugin instance = null;
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private LYTPayPlugin(){
		
	}
	
	public static LYTPayPlugin getInstance()
	{
		// Created on the first call; every later call returns the same object.
		if (instance == null)
		{
			instance = new LYTPayPlugin();
		}
		
		return instance;
	}
	
    /**
     * A method, not a constructor, despite the class name: it has a void return. The activity
     * argument is not used; payStr and lytPayType are only logged.
     */
    public  void  LYTPayPlugin(Activity activity , String payStr , int lytPayType )
	{
		Log.e(TAG , "------------LYTPayPlugin--------- pay begin ");
		boolean isNetWork = checkNet(LYTPay.getInstance().getContext());
		Log.e(TAG , "------------LYTPayPlugin--------- pay begin 哈哈哈  isNetWork " + isNetWork);
		if (isNetWork)
		{
			Log.e(TAG , "------------LYTPayPlugin--------- pay data  "  + payStr + " lytPayType =  " + lytPayType );
			// payMode is set to 1 here, so the first branch is the one taken, and it only logs.
			int payMode = 1;
			if (payMode == 1)
			{
				Log.e(TAG , "------------LYTPayPlugin--------- pay 短代  "  );
			}else if (payMode == 2)
			{
				Log.e(TAG , "------------LYTPayPlugin--------- pay 微信  "  );
			}else if (payMode == 3)
			{
				Log.e(TAG , "------------LYTPayPlugin--------- pay 支付宝  "  );
			}

		} else {
			Log.e(TAG , "------------LYTPayPlugin--------- pay 网络没有连接");
			LYTPAYSW.getInstance().getListener().onLYTListener(LYTCode.CODE_PAY_FAIL , "",  "" , "pay failed");

		}
	}

	/**
	 * Returns false with a toast when there is no active network or it is not available, and false
	 * if anything throws. Otherwise returns true: on mobile data it also toasts a WiFi hint, and
	 * it returns true too when no ConnectivityManager is found.
	 */
	public  boolean checkNet(Context cont)
	{
		boolean netStatus = false;
		try {

			ConnectivityManager connectivityManager = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE); // 获取网络服务
			if (connectivityManager != null) {
				NetworkInfo lytNetWorkInfo =  connectivityManager.getActiveNetworkInfo();
				if (lytNetWorkInfo == null || !lytNetWorkInfo.isAvailable()) {
					Log.e(TAG , "------------LYTPayPlugin--------- checkNet  networkInfo == null  ");
					Toast.makeText(cont.getApplicationContext(), "请先连接Internet！", Toast.LENGTH_SHORT).show();
					return netStatus;
				} else {
					if (lytNetWorkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
						Log.e(TAG , "------------LYTPayPlugin--------- checkNet  fei WiFi  ");
						Toast.makeText(cont.getApplicationContext(), "建议您使用WIFI以减少流量！", Toast.LENGTH_SHORT).show();
					}
				}
			}
			netStatus = true;
		} catch (Exception e) {
			Log.e(TAG , "------------LYTPayPlugin--------- checkNet  exception e " + e.getMessage());
		}
		return netStatus;
	}
	private void showProgressDialog() {
		Log.e(TAG , "------------LYTPayPlugin--------- showProgressDialog  begin mProgressDialog " + mProgressDialog);
		if (mProgressDialog == null) {
			// Built on the Activity in context once and reused; show is skipped while it is
			// already on screen.
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		Log.e(TAG , "------------LYTPayPlugin--------- dismissProgressDialog  begin mProgressDialog " + mProgressDialog);
		if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
			Log.e(TAG , "------------LYTPayPlugin--------- dismissProgressDialog 1111  begin mProgressDialog " + mProgressDialog);
			mProgressDialog.dismiss();
		}
		if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
			Log.e(TAG , "------------LYTPayPlugin--------- dismissProgressDialog 222  begin isShowing " + mProgressDialog);
			mProgressDialog.dismiss();
		}
		// This last check dismisses whenever the dialog exists, even if it is not showing; the
		// object is kept so showProgressDialog reuses it.
		if ((mProgressDialog != null)) {
			Log.e(TAG , "------------LYTPayPlugin--------- dismissProgressDialog 333 is not null " + mProgressDialog);
			mProgressDialog.dismiss();
		}
	}
}
