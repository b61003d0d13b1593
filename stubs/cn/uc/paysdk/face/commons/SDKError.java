/*
 * Stand-in for UC's pay SDK (billing service, not rebuilt here): an error answer.
 */
package cn.uc.paysdk.face.commons;

public class SDKError {
	private final int code;
	private final String message;

	public SDKError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "SDKError(" + code + ", " + message + ")";
	}
}
