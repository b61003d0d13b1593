/*
 * Builds the signed payment report. getNetworkData clears jsonData and signList, then adds
 * account, role id, role name, level, server, order, currency, amount, iap and status fields through
 * pushData. getSign then signs the recorded values, and the hash is appended as "sign". The
 * account id is an MD5 over appId, device id, first install time, partner and appKey, looked up
 * through the Activity given to setContext, which must be set first. Fields keep their defaults
 * ("-1" for role and server values, "request" for status) unless they are assigned before the
 * call.
 */
package com.dalrario.count;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LYTCountPayParams {
    private static final String TAG = "LYTCountPayParams";
    private Activity context;
    public String accountId     = "";
    public String roleId        = "-1";
    public String roleName      = "-1";
    public String roleLevel     = "-1";
    public String serverId      = "-1";
    public String appId         = "";
    public String appKey        = "";
    public String partner       = "";
    public String promotion     = "";
    public String loginType     = "";
    public String partnerId     = "";
    public String systemType    = "android";
    public String orderId       = "";
    public String rechargeTime  = "";
    public String currencyType  = "";
    public String price         = "";
    public String reward        = "";
    public String iapId         = "";
    public String status        = "request";
    public String sign          = "";
    public String productId     = "";
    public String urlPath = "";
    public String urlPayPath = "";

    protected JSONObject jsonData = null;
    protected ArrayList<String> signList = new ArrayList<String>();
    
    public LYTCountPayParams () {
        
    }
    
    public void setContext (Activity context) {
        this.context = context;
    }
    
    /**
     * Sorts signList with LYTCountListSortComparator and, unlike LYTAccountInfo, uses that order
     * directly without a further natural sort. Each key present in jsonData contributes its value
     * plus "#", and appKey ends the string, which is hashed and lowercased. For example values "x"
     * then "7" with appKey "k" give "x#7#k" before hashing.
     */
    public String getSign () {
        LYTCountListSortComparator comparator = new LYTCountListSortComparator();
        Collections.sort(signList, comparator);
        StringBuffer buffer = new StringBuffer ();
        int i = 0;
        String key = null;
        for (i = 0; i < signList.size(); i++) {
            key = signList.get(i);
            // Only keys actually present in the JSON contribute, so a key that is listed but
            // missing adds nothing, not even its "#".
            if (jsonData.has(key)) {
                try {
                    String tmpStr = jsonData.getString(key);
                    buffer.append(tmpStr);
                    buffer.append("#");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "LYTCountPayParams----AccountInfo--getSign--JSONException err:" + e.getMessage ());
                }
            }
        }
        buffer.append(appKey);
        sign = LYTCountMD5Tools.getInstance().getMD5(buffer.toString()).toLowerCase();
        Log.d(TAG, "LYTCountPayParams----AccountInfo--getSign--md5 sign str:" + sign);
        return sign;
    }
    
    /**
     * Clears earlier state so each call builds a fresh payload. chargeTime is the current clock
     * time in milliseconds when the payload is built. getSign runs before "sign" is added, so the
     * signature does not cover itself.
     */
    public String getNetworkData () {
        signList.clear();
        jsonData = null;
        pushData("accountId", getAccount());
        pushData("roleId", roleId);
        pushData("roleName", roleName);
        pushData("level", roleLevel);
        pushData("serverId", serverId);
        pushData("appId", appId);
        pushData("partner", partner);
        pushData("os", systemType);
        pushData("orderId", orderId);
        pushData("chargeTime",String.valueOf(System.currentTimeMillis()));
        pushData("currencyType", currencyType);
        pushData("currencyAmount", price);
        pushData("virtualCurrencyAmount", reward);
        pushData("iapId", iapId);
        pushData("status", status);
        pushData("sign", getSign());
        Log.d(TAG, "LYTCountPayParams----AccountInfo--getNetworkData--data:" + jsonData.toString());
        return jsonData.toString();
    }
    
    /**
     * Creates jsonData lazily and adds the key to signList only after put succeeds; a
     * JSONException drops the pair after logging it.
     */
    protected void pushData (String key, String data) {
        if (jsonData == null) {
            jsonData = new JSONObject();
        }
        try {
            jsonData.put(key, data);
            signList.add(key);
        } catch (JSONException e) {
            Log.d(TAG, "LYTCountPayParams----AccountInfo--pushData--JSONException err:" + e.getMessage ());
            e.printStackTrace();
        }
    }

    /**
     * Tries the IMEI first and swallows its exceptions. On null or the zero literal it falls back
     * to ANDROID_ID, and it uses a random UUID only if that lookup throws.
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
     * Returns the first install time in milliseconds as text, or "" on NameNotFoundException; it
     * requires setContext to have been called.
     */
    public  String getfirstInstallTime() {
        String firstInstallTime = "";
        try {
            Log.e(TAG,"-----------------getfirstInstallTime------------ begin activity = "+context);
            PackageManager pm = context.getPackageManager();
            Log.e(TAG,"-----------------getfirstInstallTime------------ begin 111 activity = "+context);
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
        // Hashes appId#deviceId#firstInstallTime#partner#appKey, e.g. "7#abc#1000#p#k", and
        // returns the lowercased result.
        Log.e(TAG, "-----------------------------");
        StringBuffer buffer = new StringBuffer ();
        Log.d(TAG,"appid:"+appId+"    getDeviceId(): "+getDeviceId() + "     getfirstInstallTime():"+ getfirstInstallTime()+"     partnerID:"+partner);
        buffer.append(appId).append("#").append(getDeviceId()).append("#").append(getfirstInstallTime()).append("#").append(partner).append("#").append(appKey);

        String account = LYTCountMD5Tools.getInstance().getMD5(buffer.toString());
        Log.d(TAG,"getAccount的值" + account.toLowerCase());
        return account.toLowerCase();
    }
}
