/*
 * Stand-in for UC's pay SDK (billing service, not rebuilt here): a successful answer, its type
 * (101 for a paid order) and data (the order's JSON), and the message the app sends back.
 */
package cn.uc.paysdk.face.commons;

public class Response {
	private final int type;
	private final String data;
	private String message = "";

	public Response(int type, String data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "Response(" + type + ", " + data + ", " + message + ")";
	}
}
