/*
 * Stand-in for UC's game SDK (sign-in and platform service, not rebuilt here). setCallback keeps
 * each listener by its number: 0 the init result (UCCallbackListener<String>), 1 the pay init
 * (SDKCallbackListener). init answers both: success (status 0) when the bundle holds a non-empty
 * app_id and app_key, a failure otherwise. exit answers 10, as when the player confirms.
 */
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import java.util.HashMap;
import java.util.Map;

public class UCGameSdk {
	private static UCGameSdk sdk = null;
	private final Map<Integer, Object> callbacks = new HashMap<Integer, Object>();

	public static UCGameSdk defaultSdk() {
		if (sdk == null)
			sdk = new UCGameSdk();
		return sdk;
	}

	public void setCallback(int type, Object listener) {
		callbacks.put(type, listener);
	}

	@SuppressWarnings("unchecked")
	public void init(Activity activity, Bundle params) {
		boolean ok = !TextUtils.isEmpty(params.getString("app_id")) && !TextUtils.isEmpty(params.getString("app_key"));
		SDKCallbackListener payInit = (SDKCallbackListener) callbacks.get(1);
		if (payInit != null) {
			if (ok)
				payInit.onSuccessful(0, new Response(0, ""));
			else
				payInit.onErrorResponse(new SDKError(-1, "app_id or app_key missing"));
		}
		UCCallbackListener<String> initListener = (UCCallbackListener<String>) callbacks.get(0);
		if (initListener != null)
			initListener.callback(ok ? 0 : -1, ok ? "init success" : "app_id or app_key missing");
	}

	public void exit(Activity activity, UCCallbackListener<String> listener) {
		listener.callback(10, "exit");
	}
}
