/*
 * Stand-in for ShareSDK's per-platform store (see ShareSDK): the authorised user of a platform,
 * kept in the SharedPreferences "sharesdk_<platform name>" (userId plus the profile fields).
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.HashMap;

public class PlatformDb {
    private final SharedPreferences store;

    PlatformDb(String platformName) {
        store = MobSDK.getContext().getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return store.getString("userId", null);
    }

    HashMap<String, Object> getUser() {
        return new HashMap<String, Object>(store.getAll());
    }
}
