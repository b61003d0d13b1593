package com.dalrario.count;

import com.calmerel.helper.AppInfoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/** The signing rule, written again for the tests: md5 of each value but sign's in key order, each followed by "#", then appKey. */
public class Signs {
	public static String expected(JSONObject json, String appKey) throws Exception {
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> it = json.keys(); it.hasNext();)
			keys.add(it.next());
		keys.remove("sign");
		Collections.sort(keys);
		StringBuilder text = new StringBuilder();
		for (String key : keys)
			text.append(json.getString(key)).append("#");
		return AppInfoHelper.getMD5(text + appKey);
	}
}
