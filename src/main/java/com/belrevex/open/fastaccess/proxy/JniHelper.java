/*
 * Two public static fields hold the activity and channel for native callers; they stay null, or
 * keep values from an earlier call, until prepared runs.
 */
package com.belrevex.open.fastaccess.proxy;

import android.app.Activity;

import com.belrevex.open.fastaccess.channel.ChannelInterface;

/**
 * Keeps the activity and the channel for native callers. prepared runs on the GL thread.
 */
public class JniHelper {
	public static Activity activity;
	public static ChannelInterface channelInterface;

	public static void prepared(Activity activity, ChannelInterface channelInterface) {
		JniHelper.activity = activity;
		JniHelper.channelInterface = channelInterface;
	}
}
