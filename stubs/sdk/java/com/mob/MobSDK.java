/*
 * Stand-in for MobSDK, the base of the ShareSDK sign-in and sharing service, which cannot be had here.
 * init keeps the application context and keys that the ShareSDK stand-in uses.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static String appKey;
    private static String appSecret;

    public static void init(Context context, String appKey, String appSecret) {
        MobSDK.context = context;
        MobSDK.appKey = appKey;
        MobSDK.appSecret = appSecret;
    }

    public static Context getContext() {
        return context;
    }
}
