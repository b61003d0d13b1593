/*
 * Hands out one lazily created shared instance whose getMD5 returns whatever AppInfoHelper.getMD5
 * gives for the same string.
 */
package com.dalrario.count;

import com.calmerel.helper.AppInfoHelper;

public class LYTCountMD5Tools {
	private static LYTCountMD5Tools instance = null;

	public static LYTCountMD5Tools getInstance() {
		if (instance == null)
			instance = new LYTCountMD5Tools();
		return instance;
	}

	/**
	 * Hex MD5 of the UTF-8 bytes.
	 */
	public String getMD5(String str) {
		return AppInfoHelper.getMD5(str);
	}
}
