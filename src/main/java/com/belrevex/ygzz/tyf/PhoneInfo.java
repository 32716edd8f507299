/*
 * Each call formats the current moment afresh, the date as yyyy-MM-dd and the time as HH:mm:ss in
 * the US locale so digits stay ASCII, and getDeviceId reads ANDROID_ID through the held activity's
 * content resolver on every call.
 */
package com.belrevex.ygzz.tyf;

import android.app.Activity;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备信息：当前日期、时间和设备 id，随 BI 数据报送
 */
public class PhoneInfo {
	private Activity activity;

	public PhoneInfo(Activity activity) {
		this.activity = activity;
	}

	public String getCurDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public String getCurTime() {
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
	}

	public String getDeviceId() {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
