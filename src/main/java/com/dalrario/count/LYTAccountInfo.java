/*
 * Builds the signed account report as a JSON string. getAccountData clears the shared jsonData and
 * signList, then gathers values from the configured fields, the package manager, the telephony and
 * connectivity services, and Build. Each value goes in through pushData, which also records its
 * key for signing. getSign then joins the recorded values in sorted key order, adds appKey, hashes
 * the result, and that hash is added as the last "sign" entry. The account id is itself a hash of
 * appId, device id, first install time, partner and appKey. setContext must be called with an
 * Activity before getAccountData, because almost every collector reads it.
 */
package com.dalrario.count;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LYTAccountInfo {
    private static final String TAG = "LYTAccountInfo";
    /**
     * Activity used for package, telephony, connectivity and settings lookups; it stays null until
     * setContext, and any collector called before that throws a NullPointerException.
     */
    private Activity context;
    public String accountId = "";
    public String appId    = "";
    public String partner = "";
    public String sign    = "";
    public String urlPath = "";
    public String appKey = "";
    /**
     * Payload filled by pushData. It is null after the reset in getAccountData until the first
     * pushData, so getSign must only run after at least one value has been added.
     */
    private JSONObject jsonData = null;
    /**
     * Keys in the order they were successfully put into jsonData; getSign uses it to decide which
     * values enter the signed string.
     */
    private ArrayList<String> signList = new ArrayList<String>();
    
    
    public LYTAccountInfo () {
    }
    
    public void setContext (Activity context) {
        this.context = context;
    }
    
    /**
     * Joins each recorded key's value followed by "#", appends appKey, then hashes the string with
     * LYTCountMD5Tools and lowercases it. For example accountId="x" and appId="7" with appKey "k"
     * give "x#7#k" before hashing. The result is also stored in the sign field.
     */
    public String getSign () {
        LYTCountListSortComparator comparator = new LYTCountListSortComparator();
        Collections.sort(signList, comparator);
        StringBuffer buffer = new StringBuffer ();
        String key = null;
        int index = 0;
        Log.d(TAG, "signList.size:" + signList.size());
        String[] arr = new String [signList.size()];
        Iterator<String> it = signList.iterator();
        while (it.hasNext()) {
            key = it.next();
            arr[index] = key;
            index++;
        }
        // The natural String sort here replaces whatever order the comparator produced, so values
        // are always joined alphabetically by key ("accountId" comes before "appId").
        Arrays.sort(arr);
        int len = arr.length;
        Log.d(TAG, "-------------------");
        Log.d(TAG, "jsonData:" + jsonData.toString());

        for (int i = 0; i < len; i++) {
            key = arr[i];
            try {
                // A key that cannot be read is logged and skipped, so its value and its "#" are
                // simply left out of the signed string instead of aborting the signature.
                String tmpStr = jsonData.getString(key);
                buffer.append(tmpStr).append("#");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG, "LYTAccountInfo----AccountInfo--getSign--JSONException err:" + e.getMessage ());
            }
        }
        buffer.append(appKey);
        sign = LYTCountMD5Tools.getInstance().getMD5(buffer.toString()).toLowerCase();
        Log.d(TAG, "LYTAccountInfo----AccountInfo--getSign--md5 sign str:" + sign);
        return sign;
    }
    
    /**
     * Resets the earlier payload so repeated calls start fresh, then adds the fields in a fixed
     * order. getSign is evaluated as the argument of the final pushData, before "sign" is
     * recorded, so the signature never covers itself. partner is sent under both "partner" and
     * "promotion", and "ip" always carries the fixed loopback string. Returns the JSON text.
     */
    public String getAccountData () {
        signList.clear();
        jsonData = null;
        // getAccount runs first and performs its own device id and install time lookups, so the
        // context must already be set.
        String account = getAccount();
        pushData("accountId", account);
        pushData("appId", appId);
        pushData("appVersion", getVersionCode());
        pushData("brandModel", Build.MODEL);
        pushData("deviceId", getDeviceId());
        pushData("ip", "127.0.0.1");
        pushData("network", getNetworkType());
        pushData("operator", getOperators());
        pushData("osVersion", Build.VERSION.RELEASE);
        pushData("partner", partner);
        pushData("promotion", partner);
        pushData("sign", getSign());
        Log.d(TAG, "LYTAccountInfo----AccountInfo--getNetworkData--data:" + jsonData.toString());
        return jsonData.toString();
    }

    /**
     * Creates jsonData lazily and records the key only after put succeeds, keeping signList in
     * step with the JSON keys; on JSONException the pair is dropped. A repeated key overwrites the
     * JSON value but appears twice in signList, so getSign would append that value twice.
     */
    private void pushData (String key, String data) {
        if (jsonData == null) {
            jsonData = new JSONObject();
        }
        try {
            jsonData.put(key, data);
            signList.add(key);
        } catch (JSONException e) {
            Log.d(TAG, "LYTAccountInfo----AccountInfo--pushData--JSONException err:" + e.getMessage ());
            e.printStackTrace();
        }
    }

    /**
     * Returns the package's first install time in milliseconds as decimal text, or "" when the
     * package lookup throws NameNotFoundException.
     */
    public  String getfirstInstallTime() {
        String firstInstallTime = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            firstInstallTime = String.valueOf(pi.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return firstInstallTime;
    }
    /**
     * md5 (appId#deviceId#firstInstallTime#partner#appKey), lower case
     */
    public String getAccount() {
        Log.e(TAG, "-----------------------------");
        StringBuffer buffer = new StringBuffer ();
        Log.d(TAG,"appid:"+appId+"    getDeviceId(): "+getDeviceId() + "     getfirstInstallTime():"+ getfirstInstallTime()+"     partnerID:"+partner);
        // The order is fixed as appId#deviceId#firstInstallTime#partner#appKey, e.g.
        // "7#abc#1000#p#k". getDeviceId and getfirstInstallTime run again here, separately from
        // the log line above.
        buffer.append(appId).append("#").append(getDeviceId()).append("#").append(getfirstInstallTime()).append("#").append(partner).append("#").append(appKey);

        String account = LYTCountMD5Tools.getInstance().getMD5(buffer.toString());
        Log.d(TAG,"getAccount的值" + account.toLowerCase());
        // Lowercased, as getSign does, so both hashes are sent in the same case.
        return account.toLowerCase();
    }
    /**
     * Tries the IMEI first; any exception from that is logged and swallowed. If the result is null
     * or equals the zero literal below, it falls back to Settings.Secure ANDROID_ID. A random UUID
     * string is used only when that lookup throws. A null ANDROID_ID is returned unchanged.
     */
    public String getDeviceId () {
        String deviceId = null ;
        
        try {
            deviceId = getImei ();
        } catch (Exception e) {
            Log.i ("IONIC.DEPLOY.INIT", "get imei error:" + e.getLocalizedMessage ());
        }

        if (deviceId == null || deviceId.equals ("000000000000000")) {
            try {
                deviceId = getAndroidId ();
            } catch (Exception e) {
                Log.i ("IONIC.DEPLOY.INIT", "get android id error:" + e.getLocalizedMessage ());
                UUID uuid = UUID.randomUUID ();
                deviceId = uuid.toString() ;
            }
        }

        return deviceId;
    }

    /**
     * 获取手机 IMEI 码
     */
    public String getImei () {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
    
    /**
     * 获取 Android ID 码
     */
    public String getAndroidId () {
        return Settings.Secure.getString (context.getContentResolver(), 
                                          Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the package versionCode as text; any exception during the lookup leaves the default
     * "1".
     */
    public String getVersionCode() {
        String versionCode = "1";

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
             versionCode = String.valueOf(info.versionCode);// 获得版本号
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * Maps the subscriber id's leading digits to "cmcc", "cucc" or "ctcc" using the prefixes
     * below, and returns "0" when the id is null, cannot be read or matches none of them.
     */
    public String getOperators() {
        String operators = "0";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = null;
        try {
            IMSI = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            Log.i("IONIC.DEPLOY.INIT", "get subscriber id error:" + e.getLocalizedMessage());
        }
        if (IMSI != null) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
                    || IMSI.startsWith("46007")) {
                operators = "cmcc";
            }else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                operators = "cucc";
            }else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
                operators = "ctcc";
            }
        }
        return operators;
    }

    /**
     * Returns "other" unless there is a connected active network. Wi-Fi gives "wifi", and mobile
     * subtypes map to "2g", "3g" or "4g". An unlisted subtype counts as "3g" only when its subtype
     * name matches one of the three names case-insensitively; otherwise it stays "other".
     */
    public String getNetworkType() {
        String strNetworkType = "other";
        NetworkInfo networkInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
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
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        strNetworkType = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetworkType = "4g";
                        break;
                    default:
                        if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                                || _strSubTypeName.equalsIgnoreCase("WCDMA")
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
     * @return the appId
     */
    public String getAppId() {
        return appId;
    }
    /**
     * @param appId the appId to set
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }
    /**
     * @return the partner
     */
    public String getPartner() {
        return partner;
    }
    /**
     * @param partner the partner to set
     */
    public void setPartner(String partner) {
        this.partner = partner;
    }
    /**
     * @return the urlPath
     */
    public String getUrlPath() {
        return urlPath;
    }
    /**
     * @param urlPath the urlPath to set
     */
    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }
    /**
     * @return the appKey
     */
    public String getAppKey() {
        return appKey;
    }
    /**
     * @param appKey the appKey to set
     */
    public void setAppKey(String appKey) {
        // appKey enters both the sign string and the account hash, so it must be set before
        // getAccountData.
        this.appKey = appKey;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    
}
