/*
 * Stand-in for UC's pay SDK (billing service, not rebuilt here). pay hands the order to the
 * billing, which here always answers unpaid through onErrorResponse.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.content.Intent;

import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

public class SDKCore {
	interface Billing {
		void pay(Activity activity, Intent order, SDKCallbackListener listener);
	}

	static Billing billing = new Billing() {
		@Override
		public void pay(Activity activity, Intent order, SDKCallbackListener listener) {
			listener.onErrorResponse(new SDKError(-1, "unpaid: " + order.getStringExtra("pay_code")));
		}
	};

	public static void pay(Activity activity, Intent order, SDKCallbackListener listener) {
		billing.pay(activity, order, listener);
	}
}
