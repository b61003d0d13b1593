/*
 * The launcher activity: the engine starts the game, then this sets up AppInfoHelper and the
 * payment entry. Each init or pay result goes to the log for the game side.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;
import android.util.Log;

import com.calmerel.helper.AppInfoHelper;
import com.dalrario.count.LYTListener;
import com.dalrario.sw.LYTPAYSW;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	private static String TAG = "AppActivity";
	private static String appId = "YOUR_APP_ID";
	private static String appKey = "YOUR_APP_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInfoHelper.Init(this);
		LYTPAYSW.getInstance().init(this, appId, appKey, new LYTListener() {
			@Override
			public void onLYTListener(int code, String productId, String orderId, String msg) {
				Log.i(TAG, "onLYTListener code:" + code + " productId:" + productId + " orderId:" + orderId + " msg:" + msg);
			}
		});
	}
}
