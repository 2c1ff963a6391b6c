/*
 * Signs request parameters for ZyxGamePlatform's pages and shows short toasts.
 */
package com.branefen.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.Map;
import java.util.TreeMap;

import newsdk.base.PlatformUtil;

public class Utils {

	/**
	 * MD5 of the parameters sorted by name, joined as name=value with no separator, with the key
	 * appended: appId=7, r=1 and key k sign "appId=7r=1k".
	 */
	public static String getSign(Map<String, String> params, String key) {
		StringBuilder sign = new StringBuilder();
		// The TreeMap copy sorts names by code point, so "Z" comes before "a", and it leaves the
		// caller's map and its put order untouched.
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			sign.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return PlatformUtil.getMD5(sign + key);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
