/*
 * Form-URL-encodes the value as UTF-8 before storing it, replacing any earlier value under the
 * key.
 */
package com.belrevex.open.fastaccess.channel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtil {
	public static void putAndUrlEncode(Map<String, String> map, String key, String value) throws UnsupportedEncodingException {
		map.put(key, URLEncoder.encode(value, "UTF-8"));
	}
}
