/*
 * Stand-in for the pay server and the report collector (servers, not rebuilt here): one small HTTP
 * server on 127.0.0.1. Its pay base URL is url("/pay/"):
 *  - begin_pay?data=<json>: code 0, the request's cp_order, a new payid, commodity_id as productId,
 *    sup_type from the supType setting ("1" web pay, anything else UC billing) and, in extension,
 *    trade_data: the pay page of that payid on this server.
 *  - get_trans?data=<json>: billing here is never paid: code 101 for a payid it issued, 102 else.
 * Any other path under /report/ collects a report: the JSON body is printed and kept.
 * Every request's path and data are kept for whoever started the server, to take in turn.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class StandInServer {
	public final HttpServer http;
	private final List<String[]> received = new ArrayList<String[]>();
	public volatile String supType = "1";
	private final Set<String> issued = ConcurrentHashMap.newKeySet();
	private final AtomicInteger lastPayId = new AtomicInteger();

	public StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/pay/begin_pay", handler(this::beginPay));
		http.createContext("/pay/get_trans", handler(this::getTrans));
		http.createContext("/pay/page/", handler(this::payPage));
		http.createContext("/report/", handler(data -> "ok"));
		http.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * Takes the data of the oldest request on path not taken yet, waiting up to timeoutMillis for
	 * one; null if none came.
	 */
	public synchronized String take(String path, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			for (Iterator<String[]> it = received.iterator(); it.hasNext();) {
				String[] request = it.next();
				if (request[0].equals(path)) {
					it.remove();
					return request[1];
				}
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				return null;
			wait(left);
		}
	}

	private synchronized void keep(String path, String data) {
		received.add(new String[] { path, data });
		notifyAll();
	}

	public interface Answer {
		String answer(String data) throws Exception;
	}

	/**
	 * Serves a path: keeps and prints each request's data, and answers with what answer makes of
	 * it (400 if it throws).
	 */
	public HttpHandler handler(Answer answer) {
		return exchange -> {
			String path = exchange.getRequestURI().getPath();
			String data = readData(exchange);
			System.out.println("[stand-in server] " + path + " " + data);
			keep(path, data);
			int status = 200;
			String body;
			try {
				body = answer.answer(data);
			} catch (Exception e) {
				status = 400;
				body = String.valueOf(e);
			}
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		};
	}

	/** The data query parameter of a GET, or the body of a POST. */
	private static String readData(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("data="))
					return URLDecoder.decode(pair.substring(5), "UTF-8");
			}
		}
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		return body.toString("UTF-8");
	}

	private String beginPay(String data) throws Exception {
		JSONObject request = new JSONObject(data);
		String payId = "P" + lastPayId.incrementAndGet();
		issued.add(payId);
		JSONObject extension = new JSONObject();
		extension.put("trade_data", url("/pay/page/" + payId));
		JSONObject answer = new JSONObject();
		answer.put("code", 0);
		answer.put("cp_order", request.getString("cp_order"));
		answer.put("payid", payId);
		answer.put("productId", request.getString("commodity_id"));
		answer.put("sup_type", supType);
		answer.put("extension", extension.toString());
		return answer.toString();
	}

	private String getTrans(String data) throws Exception {
		boolean known = issued.contains(new JSONObject(data).getString("payid"));
		JSONObject answer = new JSONObject();
		answer.put("code", known ? 101 : 102);
		answer.put("msg", known ? "not paid" : "unknown payid");
		return answer.toString();
	}

	private String payPage(String data) {
		return "<html><body><p>Order to pay</p>"
				+ "<button onclick=\"lytalipaytojs.LYTCallPaySuccess()\">Paid</button>"
				+ "<button onclick=\"lytalipaytojs.LYTCallPayFailed()\">Cancel</button></body></html>";
	}
}
