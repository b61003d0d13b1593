/*
 * Stand-in for UC's pay SDK (billing service, not rebuilt here): the listener of its answers.
 */
package cn.uc.paysdk.face.commons;

public interface SDKCallbackListener {
	void onSuccessful(int code, Response response);

	void onErrorResponse(SDKError error);
}
