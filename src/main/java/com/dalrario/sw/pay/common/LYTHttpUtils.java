/*
 * Runs a blocking HTTP GET and reads the whole answer as text; every failure is logged and turned
 * into null rather than thrown.
 */
package com.dalrario.sw.pay.common;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class LYTHttpUtils {
	private static String TAG = "LYTHttpUtils";

	/**
	 * GET on url with the params URL-encoded in the query; returns the body, or null when the
	 * request fails or the answer is not 200.
	 */
	public static String httpGet(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The first pair opens the query with "?" and later ones join with "&", in the
				// map's iteration order: {id=7, name=a b} becomes "?id=7&name=a+b".
				query.append(query.length() == 0 ? "?" : "&");
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url + query).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// getResponseCode sends the request; a non-200 answer is logged and its body is never
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "httpGet " + url + " answered " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "httpGet " + url + " failed: " + e);
			return null;
		} finally {
			// Runs on every path, including the early null returns.
			if (conn != null)
				conn.disconnect();
		}
	}
}
