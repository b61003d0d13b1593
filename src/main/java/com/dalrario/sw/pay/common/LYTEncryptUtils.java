package com.dalrario.sw.pay.common;

import com.calmerel.helper.AppInfoHelper;

public class LYTEncryptUtils {
	/**
	 * Hex MD5 of the UTF-8 bytes.
	 */
	public static String md5(String str) {
		return AppInfoHelper.getMD5(str);
	}
}
