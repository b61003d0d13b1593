/*
 * Single entry point that sends reports. Each submit method stores the Activity, lazily creates
 * one shared LYTCountNetworkConnect and hands the context to the info object. It then calls
 * startThread and pushData with that object's JSON and url. The JSON is built while the pushData
 * argument is evaluated, so the context has to be passed in first. submitDeviceInfo also copies
 * SDK fields into the ClientInfo singleton and calls init before building.
 */
package com.dalrario.count;

import android.app.Activity;
import android.util.Log;

import com.dalrario.sw.ClientInfo;

public class LYTCount {
    
    private static LYTCount instance = null;
    private LYTCountNetworkConnect lytCountNetworkConnect;
    private ClientInfo lytDeviceInfo;
    private static String TAG = "LYTCount";
    private Activity context;
    
    
    private LYTCount() {
      
    }
    
    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static LYTCount getInstance() {
        if(instance==null){
            instance = new LYTCount();
        }
        return instance;
    }
    
    public void setContext (Activity context) {
        this.context = context;
    }
    public Activity getContext(){
        return context;
    }
    
    /**
     * Copies the partner id, m_sdkId, m_partnerName and m_promotion from the given object into the
     * object returned by ClientInfo.getInstance(), which need not be deviceInfo. It then runs
     * setContext and init on deviceInfo before getClientInfo is evaluated for pushData.
     */
    public void submitDeviceInfo (Activity context, ClientInfo deviceInfo) {
        this.context = context;
        lytDeviceInfo = deviceInfo;
        Log.d(TAG, "---------submitDeviceInfo ----------deviceInfo : " + deviceInfo);
        Log.d(TAG, "---------submitDeviceInfo ----------lytDeviceInfo : " + lytDeviceInfo);
        ClientInfo.getInstance().setSDKInfo(deviceInfo.getPartnerId(),deviceInfo.m_sdkId,deviceInfo.m_partnerName,deviceInfo.m_promotion);
        // Created once and reused by all four submit methods.
        if(lytCountNetworkConnect == null){
            lytCountNetworkConnect = new LYTCountNetworkConnect ();
        }
        Log.d(TAG, "---------submitDeviceInfo ----------lytDeviceInfo.url : " + lytDeviceInfo.deviceUrl);
        deviceInfo.setContext(context);
        deviceInfo.init (context);
        lytCountNetworkConnect.startThread();
        lytCountNetworkConnect.pushData(deviceInfo.getClientInfo(), deviceInfo.deviceUrl);
    }
    
    
    public void submitAccount(Activity context,LYTAccountInfo accountInfo){
        Log.d(TAG, "---------submitAccount ----------" + accountInfo);
        this.context = context;
        if(lytCountNetworkConnect == null){
            lytCountNetworkConnect = new LYTCountNetworkConnect ();
        }
        Log.d(TAG, "accountInfo.urlPath" + accountInfo.urlPath);
        // Must come before getAccountData, which reads the Activity for the device id, install
        // time, operator and network type.
        accountInfo.setContext(context);
        lytCountNetworkConnect.startThread();
        lytCountNetworkConnect.pushData(accountInfo.getAccountData(), accountInfo.urlPath);
    }
    public void submitRole(Activity context,LYTRoleInfo roleInfo){
        Log.d(TAG, "---------submitRole ----------" + roleInfo);
        this.context = context;
        if(lytCountNetworkConnect == null){
            lytCountNetworkConnect = new LYTCountNetworkConnect ();
        }
        Log.d(TAG, "roleInfo.urlPath" + roleInfo.urlPath);
        roleInfo.setContext(context);
        lytCountNetworkConnect.startThread();
        lytCountNetworkConnect.pushData(roleInfo.getNetworkData(), roleInfo.urlPath);
    }
    public void submitPayment(Activity context,LYTCountPayParams lytCountPayParams){
        Log.d(TAG, "---------submitPayment ----------" + lytCountPayParams);
        this.context = context;
        if(lytCountNetworkConnect == null){
            lytCountNetworkConnect = new LYTCountNetworkConnect ();
        }
        Log.d(TAG, "lytCountPayParams.urlPath" + lytCountPayParams.urlPath);
        lytCountPayParams.setContext(context);
        lytCountNetworkConnect.startThread();
        lytCountNetworkConnect.pushData(lytCountPayParams.getNetworkData(), lytCountPayParams.urlPath);
    }


}
