/*
 * One pay request, kept as a JSON object: each setter writes its key and each getter reads it, with
 * "" or 0 for a value never set. getJsonString is the JSON of the current values (lytSupType
 * included) and setJsonString takes such a JSON back.
 */
package com.dalrario.sw.pay.plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class LYTPayParams {
	/**
	 * Every value lives only in this object; setJsonString swaps it whole, so values set before
	 * are lost unless the new JSON repeats them.
	 */
	private JSONObject json = new JSONObject();

	public String getJsonString() {
		return json.toString();
	}

	public void setJsonString(String jsonString) {
		try {
			// On malformed input the exception is printed and the previous object stays, so the
			// call leaves the params unchanged.
			json = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every setter goes through here; a JSONException from put is printed and the setter still
	 * returns normally.
	 */
	private void put(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each key name is fixed in its setter and getter, so getJsonString output and setJsonString
	 * input share one layout.
	 */
	public void setAppId(String appId) { put("appId", appId); }
	public String getAppId() { return json.optString("appId"); }

	public void setAppKey(String appKey) { put("appKey", appKey); }
	public String getAppKey() { return json.optString("appKey"); }

	/**
	 * There is no setter here for account, serverId, ratio or payNotifyUrl; they hold a value only
	 * if a JSON given to setJsonString carried them.
	 */
	public String getAccount() { return json.optString("account"); }

	public void setRoleId(String roleId) { put("roleId", roleId); }
	public String getRoleId() { return json.optString("roleId"); }

	public void setRoleName(String roleName) { put("roleName", roleName); }
	public String getRoleName() { return json.optString("roleName"); }

	public void setRoleLevel(int roleLevel) { put("roleLevel", roleLevel); }
	/**
	 * Reads 0 when roleLevel is absent or holds a value that cannot be read as a number.
	 */
	public int getRoleLevel() { return json.optInt("roleLevel"); }

	public String getServerId() { return json.optString("serverId"); }

	public void setBuyNum(int buyNum) { put("buyNum", buyNum); }
	public int getBuyNum() { return json.optInt("buyNum"); }

	public void setCoinNum(int coinNum) { put("coinNum", coinNum); }
	public int getCoinNum() { return json.optInt("coinNum"); }

	public int getRatio() { return json.optInt("ratio"); }

	public void setCurrencyType(String currencyType) { put("currencyType", currencyType); }
	public String getCurrencyType() { return json.optString("currencyType"); }

	/**
	 * The price is kept as a string, exactly as given, with no number check.
	 */
	public void setPrice(String price) { put("price", price); }
	public String getPrice() { return json.optString("price"); }

	/**
	 * Stored under "orderId" despite the method's capital D, so a JSON given to setJsonString must
	 * use that key.
	 */
	public void setOrderID(String orderId) { put("orderId", orderId); }
	public String getOrderID() { return json.optString("orderId"); }

	public void setProductId(String productId) { put("productId", productId); }
	public String getProductId() { return json.optString("productId"); }

	public void setProductName(String productName) { put("productName", productName); }
	public String getProductName() { return json.optString("productName"); }

	/**
	 * productDesc, payTJURL, extraPayUrl, partner, lytPromotion and lytSupType have no getter;
	 * they leave this object only inside getJsonString.
	 */
	public void setProductDesc(String productDesc) { put("productDesc", productDesc); }

	public void setExtension(String extension) { put("extension", extension); }
	public String getExtension() { return json.optString("extension"); }

	public String getPayNotifyUrl() { return json.optString("payNotifyUrl"); }

	public void setPayTJURL(String payTJURL) { put("payTJURL", payTJURL); }

	public void setExtraPayUrl(String extraPayUrl) { put("extraPayUrl", extraPayUrl); }

	/** Base URL of the pay server; LYTVerify appends "begin_pay". */
	public void setOrderUrl(String orderUrl) { put("orderUrl", orderUrl); }
	public String GetOrderUrl() { return json.optString("orderUrl"); }

	/** Base URL of the pay server; LYTVerify appends "get_trans". */
	public void setQueryUrl(String queryUrl) { put("queryUrl", queryUrl); }
	public String getQueryUrl() { return json.optString("queryUrl"); }

	public void setPartner(String partner) { put("partner", partner); }

	public void setLytPartnerId(String lytPartnerId) { put("lytPartnerId", lytPartnerId); }
	public String getLytPartnerId() { return json.optString("lytPartnerId"); }

	public void setLytPromotion(String lytPromotion) { put("lytPromotion", lytPromotion); }

	public void setLytLoginType(String lytLoginType) { put("lytLoginType", lytLoginType); }
	public String getLytLoginType() { return json.optString("lytLoginType"); }

	public void setLytSupType(String lytSupType) { put("lytSupType", lytSupType); }

	public void setLytPayWebViewUrl(String url) { put("lytPayWebViewUrl", url); }
	public String getLytPayWebViewUrl() { return json.optString("lytPayWebViewUrl"); }
}
