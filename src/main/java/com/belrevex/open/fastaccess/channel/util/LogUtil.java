/*
 * Thin wrappers over android.util.Log: d takes the caller's tag, w and e always use the shared
 * fastaccess tag, and bi writes info lines under its own separate tag.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Log;

public class LogUtil {
	public static final String TAG = "fastaccess";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void w(String msg, Throwable throwable) {
		Log.w(TAG, msg, throwable);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void bi(String msg) {
		Log.i("fastaccess_bi", msg);
	}
}
