/*
 * Stand-in for UC's game SDK (sign-in and platform service, not rebuilt here): the callback it
 * answers with a status code and data.
 */
package cn.uc.gamesdk.sa.iface.open;

public interface UCCallbackListener<T> {
	void callback(int statusCode, T data);
}
