/*
 * Builds a signed activation or payment report and posts it to serverUrl plus report on a new
 * thread, logging the raw reply. udid comes from AccessHttpService.getUDID, so getCurrentSingleton
 * must already have stored the context and loaded buildPackageInfo.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaomi;

import android.app.Activity;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 激活和付费上报：amount 为 0 是激活，否则是付费金额（分）。
 * 在后台线程 POST 到 SDK 服务器的 report，sign 为各字段依次相连再接 key 的 MD5。
 */
public class KSyun {

    public static void report(Activity activity, String appId, String businessId, String key, int amount) {
        final Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("businessId", businessId);
        params.put("udid", AccessHttpService.getUDID());
        params.put("amount", String.valueOf(amount));
        // Read once and stored, so the time inside sign matches the time sent.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // Fields are joined with no separator in the fixed order appId, businessId, udid, amount,
        // time, key; key goes only into the hash and is never put in params.
        params.put("sign", md5(appId + businessId + params.get("udid") + amount + params.get("time") + key));
        // doPost blocks, so the request runs off the caller's thread; the result is only logged
        // and nothing is returned to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = AccessHttpService.doPost(
                        AbstractChannelInterfaceImpl.buildPackageInfo.getServerUrl() + "report", params);
                LogUtil.d("fastaccess", "KSyun report " + params.get("amount") + ": " + result);
            }
        }).start();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 keeps the number positive, and %032x restores leading zeros, so a digest
            // whose first byte is 0x0a gives text starting 0a rather than a.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Java platforms must provide both MD5 and UTF-8, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
