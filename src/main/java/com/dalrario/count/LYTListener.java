package com.dalrario.count;

/**
 * Receives the results of init and pay: code is one of LYTCode's, then the product or pay code,
 * the order id and a message.
 */
public interface LYTListener {
	void onLYTListener(int code, String productId, String orderId, String msg);
}
