/*
 * Gathers a snapshot of the device and host app (device id, app version, network class, carrier,
 * screen size, install times, manifest meta-data) into public fields of one shared instance, and
 * turns those fields plus the partner values into a JSON string. init must run first with an
 * Activity, because every lookup goes through that activity's system services and package manager.
 * The values are read once in init and are not refreshed afterwards. setSDKInfo fills the partner
 * fields separately, and getClientInfo only serializes whatever the fields hold when it is called,
 * so calling it early yields the defaults.
 */
package com.dalrario.sw;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfo {
	/**
	 * Created lazily by getInstance; every caller shares the same instance and therefore the same
	 * fields.
	 */
	private static ClientInfo instance = null;
	public String deviceId = "";
	public String versionCode = "";
	public String versionName = "";
	/**
	 * These defaults stay until init replaces channel and language from manifest meta-data; ip is
	 * written only by the worker thread in getNetIp.
	 */
	public String channel = "0";
	public String language = "cn";
	public String ip = "0.0.0.0";
	public String osType = "android";
	public String osVersion = "";
	public String resolution = "";
	public String brandModel = "";
	public String packageName = "";
	public String firstInstallTime = "";
	public String lastUpdateTime = "";
	/**
	 * Unlike the other fields these start as null and stay null until init runs.
	 */
	public String network ;
	public String operator;
	/**
	 * Every lookup below dereferences this, so calling any of them before init throws
	 * NullPointerException.
	 */
	private Activity activity;
	
	//SDK获取的一些信息，后面在使用时请勿修改
	public String m_partnerId = "";
	public int m_sdkId = 0;
	public String m_partnerName = "";
	public String m_promotion = "";
	/**
	 * Where LYTCount.submitDeviceInfo sends getClientInfo's JSON.
	 */
	public String deviceUrl = "";
	
	public static ClientInfo getInstance() {
		if (instance == null)
			instance = new ClientInfo();
		return instance;
	}

	/**
	 * activity must be assigned first because each helper uses it. getNetworkType and
	 * getResolution catch nothing, so an exception from those services leaves init partway,
	 * with the later fields still holding their previous values.
	 */
	public void init(Activity curActivity) {
		this.activity = curActivity;
		deviceId = getDeviceId();
		versionCode = getVersionCode();
		versionName = getVersionName();
		network = getNetworkType();
		operator = getOperators();

		osVersion = android.os.Build.VERSION.RELEASE;
		resolution = getResolution();
		brandModel = android.os.Build.MODEL;
		packageName = getPackageName();
		firstInstallTime = getFirstInstallTime();
		lastUpdateTime = getLastUpdateTime();

		// Falls back to "0" and "cn" when the application's manifest meta-data lacks these keys.
		channel = getMetaDataStringApplication("channel", "0");	
		language = getMetaDataStringApplication("language", "cn");
	}
	
	public void setContext(Activity curActivity) {
		this.activity = curActivity;
	}

	/**
	 * Stored exactly as given with no checks; getClientInfo reads them under different key names.
	 */
	public void setSDKInfo(String partnerId,int sdkId,String partnerName,String promotion) {
		m_partnerId = partnerId;
		m_sdkId = sdkId;
		m_partnerName = partnerName;
		m_promotion = promotion;
	}

	/**
	 * Builds one flat JSON object from the current field values; m_sdkId goes out as a number and
	 * the rest as strings. On JSONException the stack trace is printed and the empty string is
	 * returned.
	 */
	public String getClientInfo() {
		String ret = "";
		try {
			JSONObject json = new JSONObject();
			json.put("deviceId", deviceId);
			json.put("versionCode", versionCode);
			json.put("versionName", versionName);
			json.put("network", network);
			json.put("ip", ip);
			json.put("operator", operator);

			json.put("osVersion", osVersion);
			json.put("resolution", resolution);
			json.put("brandModel", brandModel);
			json.put("packageName", packageName);
			json.put("firstInstallTime", firstInstallTime);
			json.put("lastUpdateTime", lastUpdateTime);
			json.put("channel", channel);
			json.put("language", language);
			json.put("osType", osType);
			// The partner fields are renamed on output: m_partnerId becomes sdkPartnerId, m_sdkId
			// sdkLoginType, m_partnerName sdkChannelName and m_promotion sdkPromotion.
			json.put("sdkPartnerId", m_partnerId);
			json.put("sdkLoginType", m_sdkId);
			json.put("sdkChannelName", m_partnerName);
			json.put("sdkPromotion", m_promotion);
			ret = json.toString();

		} catch (JSONException exception) {
			exception.printStackTrace();
		}
		return ret;
	}

	public String getPartnerId() {
		return m_partnerId;
	}
	
	public int getSDKId() {
		return m_sdkId;
	}
	
	public String getPartnerName() {
		return m_partnerName;
	}
	
	public String getPromotion() {
		return m_promotion;
	}
	
	
	/**
	 * Tries IMEI first, then the Android id, and only makes a random UUID when reading the Android
	 * id throws.
	 */
	public String getDeviceId() {
		// use imei
		String id = null;
		try {
			id = getImei();
		} catch (Exception e) {
			Log.i("IONIC.DEPLOY.INIT", "get imei error:" + e.getLocalizedMessage());
		}

		// Moves on to the Android id when getImei returned null or the fixed literal compared
		// here.
		if (id == null || id.equals("000000000000000")) {
			// use android id
			try {
				id = getAndroidId();
			} catch (Exception e) {
				Log.i("IONIC.DEPLOY.INIT", "get android id error:" + e.getLocalizedMessage());
				// random
				UUID uuid = UUID.randomUUID();
				id = uuid.toString();
			}
		}
		return id;
	}

	// 获取手机imei号
	public String getImei() {
		// Any exception raised here propagates to getDeviceId, which logs it and falls back.
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId(); // 取出IMEI
	}

	// 获取手机android id
	public String getAndroidId() {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getPackageName() {
		return activity.getPackageName();
	}

	/**
	 * Reads a string from the application-level meta-data; the default is kept when the bundle is
	 * missing or lacks the key.
	 */
	public String getMetaDataStringApplication(String keyName, String defValue) {
		String retString = defValue;
		Bundle metaData = null;
		metaData = getAppMetaDataBundle(activity.getPackageManager(), activity.getPackageName());
		if (null != metaData) {
			if (metaData.containsKey(keyName)) {
				// A numeric android:value is stored as a number, so it is read as an Object.
				retString = String.valueOf(metaData.get(keyName));
			}
		}
		return retString;
	}

	/**
	 * Returns null both when the package lookup fails (logged) and when the application declares
	 * no meta-data.
	 */
	private Bundle getAppMetaDataBundle(PackageManager pm, String packageName) {
		Bundle metaData = null;
		ApplicationInfo appInfo = null;

		try {
			appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			metaData = appInfo.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getMetaDataBundle", e.getMessage(), e);
		}

		return metaData;
	}

	/**
	 * Same lookup as getMetaDataStringApplication but against the current activity's own
	 * meta-data.
	 */
	public String getMetaDataStringFromActivity(String keyName, String defValue) {
		String retString = defValue;
		Bundle metaData = null;
		metaData = getActivityMetaDataBundle(activity.getPackageManager(), activity.getComponentName());
		if (null != metaData) {
			if (metaData.containsKey(keyName)) {
				retString = String.valueOf(metaData.get(keyName));
			}
		}
		return retString;
	}

	private Bundle getActivityMetaDataBundle(PackageManager pm, ComponentName componentName) {
		Bundle metaData = null;
		ActivityInfo activityInfo;

		try {
			activityInfo = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
			metaData = activityInfo.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getMetaDataBundle", e.getMessage(), e);
		}

		return metaData;
	}

	/**
	 * Returns the numeric version code as a decimal string, or "1" if the package lookup fails for
	 * any reason.
	 */
	public String getVersionCode() {
		String versionCode = "1";
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			versionCode = String.valueOf(pi.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns the manifest version name, or "1.0001" if the package lookup fails.
	 */
	public String getVersionName() {
		String versionName = "1.0001";
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Milliseconds since the epoch as a decimal string; empty when the package is not found.
	 */
	public String getFirstInstallTime() {
		String ret = "";
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			ret = String.valueOf(pi.firstInstallTime);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public String getLastUpdateTime() {
		String ret = "";
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			ret = String.valueOf(pi.lastUpdateTime);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns "wifi", "2g", "3g", "4g" or "other"; "other" covers no connected network, any other
	 * connection type and unrecognized mobile subtypes.
	 */
	public String getNetworkType() {
		String strNetworkType = "other";

		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				strNetworkType = "wifi";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Read before the switch so the default branch can classify subtypes without a
				// listed constant by their name.
				String _strSubTypeName = networkInfo.getSubtypeName();

				int networkType = networkInfo.getSubtype();
				switch (networkType) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					strNetworkType = "2g";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					strNetworkType = "3g";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					strNetworkType = "4g";
					break;
				// TD-SCDMA
				default:
					// Compared case-insensitively; a mobile subtype matching none of these names
					// leaves the result as "other".
					if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")//
							|| _strSubTypeName.equalsIgnoreCase("WCDMA")//
							|| _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
						strNetworkType = "3g";
					}
					break;
				}
			}
		}
		return strNetworkType;
	}

	/**
	 * Returns nothing; ip is overwritten later from a worker thread, so a getClientInfo call
	 * before that thread finishes reports the older value.
	 */
	void getNetIp() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// url返回当前的出口IP
				String ipaddr = "TODO..";
				String _ip = "0.0.0.0";
				try {
					URL infoUrl = new URL(ipaddr);
					URLConnection connection = infoUrl.openConnection();
					HttpURLConnection httpConnection = (HttpURLConnection) connection;
					int responseCode = httpConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream inStream = httpConnection.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
						StringBuilder strber = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							strber.append(line + "\n");
						}
						inStream.close();
						_ip = strber.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ip = _ip;

			}
		}).start();

	}

	/**
	 * Reads the Wi-Fi interface address and formats it with int2ip.
	 */
	public String getLocalIpAddress() {
		// 获取wifi服务
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		return int2ip(ipAddress);
	}

	public static String int2ip(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	/**
	 * Width first, in the display's current orientation, for example "1080*1920".
	 */
	public String getResolution() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return String.format("%d*%d", dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Matches the subscriber id by prefix in the order written, first match wins; a null or
	 * unreadable id, or no match, gives "unknown".
	 */
	public String getOperators() {
		String operatorsName = "unknown";
		TelephonyManager ctm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = null;
		try {
			IMSI = ctm.getSubscriberId();
		} catch (SecurityException e) {
			Log.i("IONIC.DEPLOY.INIT", "get subscriber id error:" + e.getLocalizedMessage());
		}
		if (IMSI != null) {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
				operatorsName = "cmcc";
			} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
				operatorsName = "cucc";
			} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
				operatorsName = "ctcc";
			}
		}
		return operatorsName;
	}
}
