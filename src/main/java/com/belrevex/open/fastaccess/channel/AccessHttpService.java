/*
 * Sends form-encoded POSTs to the SDK server and reads the device's ANDROID_ID. Callers run doPost
 * on worker threads and turn its null result into an error reply. context is static and set by
 * AbstractChannelInterfaceImpl.getCurrentSingleton, so getUDID needs that to have run first.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;
import android.provider.Settings;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * SDK 服务器的 HTTP 访问，不要在主线程调用 doPost
 */
public class AccessHttpService {
	static Context context;

	/**
	 * 以表单方式 POST，返回响应内容，出错时返回 null
	 */
	public static String doPost(String url, Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			// Example: {a=1, b=x y} becomes a=1&b=x+y in the map's iteration order; a null value
			// is sent as the text null.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 10 s to read; a timeout ends in the catch and returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Codes 400 and above read the error stream, so a server error body is still returned
			// as text.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;)
				result.write(buffer, 0, n);
			in.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.w("doPost " + url + " 失败", e);
			return null;
		}
	}

	public static String getUDID() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
