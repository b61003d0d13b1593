/*
 * Static helpers that return app and device facts as strings. Init must run before the no-argument
 * GetVersionName, which only returns a cached value; most other helpers read
 * AppActivity.getContext() on each call. GetUniqueId joins fixed strings, a device id and the
 * first-install time with "#" and hashes the result with getMD5, and getDeviceId falls back from
 * IMEI to Android ID to a random UUID.
 */
package com.calmerel.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalrario.sw.LYTPAYSW;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.cocos2dx.cpp.AppActivity;

public class AppInfoHelper {

	/**
	 * Stays empty until Init runs.
	 */
	static String m_VersionName="";
	private static String TAG = "LYTAppInfoHelper";
	static Context m_context;
	/**
	 * appId, partner and appKey are fixed parts of GetUniqueId's hash input, so changing any of
	 * them changes every id it returns.
	 */
	private static String appId = "YOUR_APP_ID";
	private static String partner = "UC";
	private static String appKey = "YOUR_APP_KEY";
	public static void Init(Context context) {

		m_context=context;
		m_VersionName=GetVersionName(m_context);
	}

	/**
	 * Looks up the package through m_context, which Init assigns just before calling it; a null or
	 * empty version name becomes an empty string, and a logged failure also yields an empty
	 * string.
	 */
	private static String GetVersionName(Context context) {
		String versionName="";
		try {
			PackageManager pm=m_context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(m_context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				versionName="";
			}
		} catch (Exception e) {
			android.util.Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
	public static String GetVersionName(){

		return m_VersionName;
	}

	public static String  GetGameVersionCode() {
		String versionCode;
		try {
			PackageManager manager = AppActivity.getContext().getPackageManager();
			PackageInfo info = manager.getPackageInfo(AppActivity.getContext().getPackageName(), 0);
			versionCode = String.valueOf(info.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns this fixed fallback instead of throwing, and GetGameVersionName
			// does the same with its own fallback.
			versionCode = "4";
		}
		return versionCode;
	}

	public static String GetGameVersionName(){
		String versionName;
		try {
			PackageManager manager = AppActivity.getContext().getPackageManager();
			PackageInfo info = manager.getPackageInfo(AppActivity.getContext().getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "4.0";
		}
		return versionName;
	}
	//获取跳转类型
	public static String GetCurrLoginType() {
		// Always returns "7", whatever the state.
		return "7";
	}
	//生成设备唯一标识（MD5）
	public static String GetUniqueId() {
		StringBuffer accountBuffer = new StringBuffer();
		accountBuffer.append(appId).append("#").
				append(getDeviceId()).append("#").
				append(getfirstInstallTime()).append("#").
				append(partner).append("#").append(appKey);
		String strAccount = accountBuffer.toString();
		// getMD5 yields 32 lowercase hex characters, or an empty string if hashing fails, in which
		// case this method also returns an empty string.
		return getMD5(strAccount).toLowerCase();
	}
	public static String getDeviceId() {
		String uniqueId = null;
		try {
			uniqueId = getImei();
		} catch(Exception e) {
			Log.i("IONIC.DEPLOY.INIT","get imei error:"+e.getLocalizedMessage());
		}
		// The IMEI is replaced when it is null or equal to this literal. A random UUID is used
		// only if getAndroidId throws, and then each call gives a different id. A null Android ID
		// stays null, and StringBuffer.append writes it as "null".
		if (uniqueId == null || uniqueId.equals("000000000000000")) {
			try {
				uniqueId = getAndroidId();
			} catch(Exception e) {
				Log.i("IONIC.DEPLOY.INIT","get android id error:"+e.getLocalizedMessage());
				UUID uuid = UUID.randomUUID();
				uniqueId = uuid.toString();
			}
		}
		return uniqueId;
	}
	public static String getImei() {
		TelephonyManager tm = (TelephonyManager) AppActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	public static String getAndroidId() {
		return Settings.Secure.getString(AppActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getfirstInstallTime() {
		String firstInstallTime;
		try {
			PackageManager packageManager = AppActivity.getContext().getPackageManager();
			PackageInfo info = packageManager.getPackageInfo(AppActivity.getContext().getPackageName(), 0);
			// Milliseconds since the epoch, as a decimal string.
			firstInstallTime = String.valueOf(info.firstInstallTime);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			firstInstallTime = "";
		}
		return firstInstallTime;
	}

	public static String getMD5(String info) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(info.getBytes("UTF-8"));
			byte[] encryption = md5.digest();

			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < encryption.length; i++) {
				// Masking with 0xff turns the signed byte into 0 to 255, and one-digit results get
				// a leading zero so each byte takes two characters; for example, byte -1 gives
				// "ff" and byte 10 gives "0a".
				if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
					strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
				} else {
					strBuf.append(Integer.toHexString(0xff & encryption[i]));
				}
			}

			return strBuf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
	//获取开机运行时间
	public static String getRunTime(){
		// elapsedRealtime counts milliseconds since boot, including time spent in deep sleep.
		long runTime = SystemClock.elapsedRealtime();  // 获取从开机至今所运行的时间
		return String.valueOf(runTime);
	}
	//获取开机时间
	public static String getOpenTime() {
		long runTime = SystemClock.elapsedRealtime();  // 获取从开机至今所运行的时间
		long currentTime = System.currentTimeMillis();  // 获取当前时间距离计算机的基准时间
		// For example, a current time of 1,000,000 ms and 250,000 ms since boot give 750,000, and
		// the result shifts if the wall clock is changed.
		long bootTime = currentTime - runTime;  // 当前时间减去运行时间便是设备的启动时间
		return String.valueOf(bootTime);
	}
	/**
	 * 获取当前的运营商
	 * @return
	 */
	public static  String getCurrOperator(){
		// Passes on whatever LYTPAYSW reports, after logging it.
		String operator =   LYTPAYSW.getInstance().getOperator();
		Log.e(TAG, "paydx: ----------getCurrOperator---------operator:"+operator);
		return operator;
	}


	public static String isExitGame(){
		// Always returns "true".
		return "true";
	}

}
