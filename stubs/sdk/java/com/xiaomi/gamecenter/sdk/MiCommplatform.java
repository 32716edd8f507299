/*
 * Stand-in for the Xiaomi game-center SDK (sign-in and billing service), which cannot be had here.
 * miLogin answers a signed-in account, miUniPay answers unpaid unless a test sets payCode,
 * miAppExit confirms with 10001; the other calls only keep what they were given.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    /** Code that miLogin answers; only a test's own call changes it. */
    public static int loginCode = 0;
    /** Code that miUniPay answers: unpaid (-18003) unless a test's own call sets another. */
    public static int payCode = -18003;

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public boolean permissionRequested;
    public boolean userAgreed;
    public boolean destroyed;
    public RoleData roleData;
    public MiBuyInfo buyInfo;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void requestPermission(Activity activity) {
        permissionRequested = true;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        MiAccountInfo account = loginCode == 0 ? new MiAccountInfo("2882000001", UUID.randomUUID().toString(), "米粉") : null;
        // The listener is called before miLogin returns, whereas the Xiaomi SDK answers only after
        // its own login screen.
        listener.finishLoginProcess(loginCode, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo miBuyInfo, OnPayProcessListener listener) {
        buyInfo = miBuyInfo;
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }

    public void submitRoleData(Activity activity, RoleData data) {
        roleData = data;
    }

    public void onMainActivityDestory() {
        destroyed = true;
    }
}
