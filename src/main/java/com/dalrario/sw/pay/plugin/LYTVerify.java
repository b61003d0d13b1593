/*
 * Builds signed HTTP GET requests to a pay server, one to create an order and one to query its
 * status, and sends each as a single "data" parameter holding JSON. Both requests are signed the
 * same way. The field values are taken in sorted key order, each followed by "#", the app key is
 * appended, and the lower-case MD5 digest is added as "sign". getPayType passes the reply to
 * parsePayOrderResult, which copies server values into the given LYTPayParams. queryPayOrder
 * passes its reply to parsePayQueryResult, which reduces it to a small status JSON. Any exception
 * along either path yields null.
 */
package com.dalrario.sw.pay.plugin;

import android.text.TextUtils;
import android.util.Log;

import com.dalrario.sw.pay.common.LYTEncryptUtils;
import com.dalrario.sw.pay.common.LYTHttpUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LYTVerify {

	private static String TAG = "LYTVerify";
	
	/**
	 * These endpoint names are appended to the base URLs that params supplies.
	 */
	private static String url_begin_pay = "begin_pay"; // 订单接口
	private static String url_query_pay = "get_trans"; // 查询订单状态接口

	/**
	 * Returns the same params object after parsePayOrderResult has updated it, or null on any
	 * failure. orderParamsJson is only logged.
	 */
	public static LYTPayParams getPayType(String orderParamsJson, LYTPayParams params) {
		Log.d(TAG, "-------------- get getPayType info begin.... lytPayParams " + orderParamsJson);
		Log.d(TAG, "-------------- get getPayType info begin.... lytPayParams " + params);
		Log.d(TAG, "-------------- get getPayType info begin.... account " + params.getLytLoginType());
		try {
			JSONObject jsonParamObj = new JSONObject();
			jsonParamObj.putOpt("appId",  params.getAppId());
			jsonParamObj.putOpt("account", params.getAccount());
			jsonParamObj.putOpt("role_id", params.getRoleId());
			jsonParamObj.putOpt("partner_id", params.getLytPartnerId());
			jsonParamObj.putOpt("channel_type", params.getLytLoginType());
			jsonParamObj.putOpt("commodity_id", params.getProductId()); // 商品ID
			jsonParamObj.putOpt("product_name", params.getProductName()); // 商品名字
			jsonParamObj.putOpt("role_name", params.getRoleName());
			jsonParamObj.putOpt("role_level", params.getRoleLevel());
			jsonParamObj.putOpt("price", params.getPrice());
			jsonParamObj.putOpt("buy_num", params.getBuyNum());
			jsonParamObj.putOpt("coin_num", params.getCoinNum()); // 商品游戏币的数量
			jsonParamObj.putOpt("rate", params.getRatio());
			jsonParamObj.putOpt("currency_type", params.getCurrencyType());
			jsonParamObj.putOpt("server_id", params.getServerId());
			jsonParamObj.putOpt("cp_url", params.getPayNotifyUrl());  // 支付回调接口url
			jsonParamObj.putOpt("cp_order", params.getOrderID());   // 游戏方生成的订单号
			jsonParamObj.putOpt("extension", params.getExtension());
			jsonParamObj.putOpt("cp_extension", params.getExtension());
			jsonParamObj.putOpt("gt", "0");

			Log.d(TAG, "-------------- get getPayType info begin....json " + jsonParamObj);
			StringBuilder textToSign = new StringBuilder();
			// The array is sized for the twenty fields put above. Sorting the keys makes the
			// signature independent of the JSONObject's iteration order.
			String[] keys = new String[20];
			int keyIndex = 0;
			Iterator<String> iterator = jsonParamObj.keys();
			while (iterator.hasNext()) {
				String keyEntry = iterator.next();
				keys[keyIndex] = keyEntry;
				keyIndex++;
			}
			Arrays.sort(keys);
			for (String key : keys) {
				String value = jsonParamObj.getString(key);
				// For example, with only appId=a and account=b the text would be "b#a#" followed
				// by the app key, because "account" sorts before "appId".
				textToSign.append(value).append("#");
			}
			textToSign.append(params.getAppKey());
			String sign = LYTEncryptUtils.md5(textToSign.toString()).toLowerCase();
			// The sign is added only after it is computed, so it is never part of its own input.
			jsonParamObj.putOpt("sign", sign);
			Map<String,String> mapParams = new HashMap<String, String>();
			mapParams.put("data", jsonParamObj.toString());
			String url = params.GetOrderUrl() + url_begin_pay;
			String payOrderResult = LYTHttpUtils.httpGet(url, mapParams);
			Log.d(TAG, "---------------- pay end.url:"+url + " payOrderResult:"+payOrderResult);
			return parsePayOrderResult(params, payOrderResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static LYTPayParams parsePayOrderResult(LYTPayParams params, String result) {
		Log.d(TAG, "---------------- pay parsePayOrderResult. result:"+result);
		if (result == null || TextUtils.isEmpty(result)) {
			Log.d(TAG, "parsePayOrderResult. is null.");
			return null;
		}
		try {
			JSONObject jsonObj = new JSONObject(result);
			int code = jsonObj.getInt("code");
			// Here only code 0 counts as success, while the query reply uses 100 for a paid order.
			if (code != 0) {
				Log.d(TAG, "pay order failed. result:" + result);
				return null;
			}

			// A sup_type other than "1" records "0" on params before returning null, so the caller
			// can still read the type after a null result.
			if (!jsonObj.has("sup_type") || !jsonObj.getString("sup_type").equals("1")) {
				params.setLytSupType("0");

				return null;
			}
			
			String supType = jsonObj.getString("sup_type");
			Log.d(TAG, "pay order.  supType :" + supType);
			
			String cp_order = jsonObj.getString("cp_order");
			String payid = jsonObj.getString("payid");
			String productId = jsonObj.getString("productId");
			String extension = jsonObj.getString("extension");
			// extension is itself a JSON string. The trade_data value inside it becomes the web
			// view URL.
			JSONObject extensionJSONObj =new JSONObject(extension);
			String trade_data = extensionJSONObj.getString("trade_data") ;// 返回了链接

			Log.d(TAG, "pay order. tradeData:"+trade_data+ " supType: "+ supType);

			// The reply must echo the caller's order ID. Because this check runs before any
			// setter, a mismatch leaves params unchanged.
			if (!cp_order.equals(params.getOrderID())) {
				Log.d(TAG, "pay order failed. some param invalid. result:" + result);
				return null;
			}

			Log.d(TAG, "pay order.  payid:"+payid + "  productID : " + productId);
			// The order ID is overwritten with the server's payid, so after a successful call
			// getOrderID returns the server ID rather than the caller's order number.
			params.setOrderID(payid);
			params.setExtension(extension);
			params.setProductId(productId);
			params.setLytPayWebViewUrl(trade_data);
			params.setLytSupType(supType);
		
		} catch (JSONException e) {
            e.printStackTrace();
			return null;
		}
		return params;
	}
	
	public static String queryPayOrder(String paymentId, LYTPayParams params) {
		Log.d(TAG, "---------LYTVerify------- pay begin." + paymentId + " lytpayparams  : " + params);
		try {
			JSONObject jsonParamObj = new JSONObject();
			jsonParamObj.putOpt("appId", params.getAppId()); 
			jsonParamObj.putOpt("account", params.getAccount());
			jsonParamObj.putOpt("payid", paymentId);
			
			StringBuilder textToSign = new StringBuilder();
			// With the three fields above, the sorted keys are account, appId and payid, so the
			// signed text is account#appId#payid# followed by the app key.
			String[] keys = new String[3];
			int keyIndex = 0;
			Iterator<String> iterator = jsonParamObj.keys();
			while (iterator.hasNext()) {
				String keyEntry = iterator.next();
				keys[keyIndex] = keyEntry;
				keyIndex++;
			}
			Arrays.sort(keys);
			for (String key : keys) {
				String value = jsonParamObj.getString(key);
				textToSign.append(value).append("#");
			}
			textToSign.append(params.getAppKey());
			String sign = LYTEncryptUtils.md5(textToSign.toString()).toLowerCase();
			jsonParamObj.putOpt("sign", sign);
			Map<String,String> mapParams = new HashMap<String, String>();
			mapParams.put("data", jsonParamObj.toString());
			String url = params.getQueryUrl() + url_query_pay;
			Log.d(TAG, "---------------- pay 11111.url:"+url + " params:"+mapParams);
			String payQueryResult = LYTHttpUtils.httpGet(url, mapParams);
			Log.d(TAG, "---------------- pay end.url:"+url + " payQueryResult:" + payQueryResult);
			return parsePayQueryResult(paymentId, payQueryResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static String parsePayQueryResult(String paymentId, String result) {
		Log.d(TAG, "---------------- pay parsePayQueryResult.payId :"+paymentId+" result:"+result);
		if (result == null || TextUtils.isEmpty(result)) {
			Log.d(TAG, "----------parsePayQueryResult. is null.");
			return null;
		}
		String queryData = null;
		try {
			JSONObject jsonObj = new JSONObject(result);
			int code = jsonObj.getInt("code");
			// Code 101 maps to noResponse, code 110 to orderReplay, code 100 to success, and any
			// other code to failed. Each result carries the queried payId.
			if (code == 101) {
				JSONObject jsonData = new JSONObject();
				jsonData.putOpt( "payStatus", "noResponse");
				jsonData.putOpt( "payId", paymentId);
				queryData = jsonData.toString();
			} else if (code == 110) {
				JSONObject jsonData = new JSONObject();
				jsonData.putOpt( "payStatus", "orderReplay");
				jsonData.putOpt( "payId", paymentId);
				queryData = jsonData.toString();
			}
			else if (code != 100) {
				Log.d(TAG, "---------pay order failed. result:" + result);
				JSONObject jsonData = new JSONObject();
				jsonData.putOpt( "payStatus", "failed");
				jsonData.putOpt( "payId", paymentId);
				queryData = jsonData.toString();
			} else {
				// If any of these fields is missing, a JSONException is thrown and caught below,
				// so the method returns null instead of a success status.
				String productID = jsonObj.getString("commodity_id");
				String cpOrderId = jsonObj.getString("cp_order_id");
				String trade_id = jsonObj.getString("trade_id");
				JSONObject jsonData = new JSONObject();
				jsonData.putOpt( "payStatus", "success");
				jsonData.putOpt( "payId", paymentId);
				jsonData.putOpt( "productId", productID);
				jsonData.putOpt( "cpOrderId", cpOrderId);
				Log.d(TAG, "----------pay order.  queryData :"+jsonData);

				queryData = jsonData.toString();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return queryData;
	}

}
