/*
 * Small string helpers for crash reporting: a blank check and form encoding.
 */
package com.nordetia.sdk.mxcrashreportlib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class FunctionalUtils {

	/**
	 * True for null, empty and whitespace-only text such as "  ".
	 */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * @return the map as 'application/x-www-form-urlencoded' text; a null value is sent empty
	 */
	public static String getParamsAsFormString(Map<String, String> params) throws UnsupportedEncodingException {
		// Pairs are joined with '&' in the map's iteration order; {a="x y", b=null} gives
		// a=x+y&b=.
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
			if (entry.getValue() != null) {
				form.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return form.toString();
	}
}
