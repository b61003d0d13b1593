/*
 * Answers whether the device has a connected network right now, as the activity's
 * ConnectivityManager sees it.
 */
package com.dalrario.sw.pay.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LYTSDKTools {
	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null means there is no active network, which the check below reports as false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
