package cn.uc.paysdk;

import cn.uc.paysdk.face.commons.Response;

/** For tests only: makes UC billing answer paid with the given order JSON, or unpaid again. */
public class PaidBilling {
	private static final SDKCore.Billing UNPAID = SDKCore.billing;

	public static void pay(String orderJson) {
		SDKCore.billing = (activity, order, listener) -> listener.onSuccessful(0, new Response(101, orderJson));
	}

	public static void restore() {
		SDKCore.billing = UNPAID;
	}
}
