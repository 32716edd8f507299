/*
 * Shared helpers for the Robolectric tests: start launches the app, login and lua read what Lua
 * receives from the lua log tag, bi reads posts SdkServer collected, and every wait goes through
 * await, which idles the main looper between polls. The two shadows record their arguments in
 * static fields that tests read and clear themselves.
 */
package com.belrevex.ygzz.tyf;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Starts the app as its host does and waits for the answers that come back on the main looper.
 * Its shadows (robolectric.properties) play the device's media store, which Robolectric cannot
 * decode files for, and the native side of shareManager.
 */
public class TestSupport {

    @Implements(MediaStore.Images.Media.class)
    public static class ShadowImages {
        /**
         * Last path and name, space separated; static, so it holds across tests until overwritten.
         */
        public static String inserted;

        @Implementation
        protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
            inserted = imagePath + " " + name;
            // A fixed content URI is returned so the caller sees a successful insert.
            return "content://media/external/images/media/1";
        }
    }

    @Implements(com.belrevex.ygzz.shareManager.class)
    public static class ShadowShareManager {
        /**
         * Not cleared here; ShareManagerTest clears it before each test.
         */
        public static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void onloginCallBack(int state, int platform, String nickName, String gender, String headImgUrl, String openId) {
            // Fields are joined by single spaces, so empty strings show as runs of spaces.
            calls.add("login " + state + " " + platform + " " + nickName + " " + gender + " " + headImgUrl + " " + openId);
        }

        @Implementation
        protected static void onShareCallBack(int state) {
            calls.add("share " + state);
        }

        @Implementation
        protected static void isClientEnable(int state) {
            calls.add("client " + state);
        }
    }

    /** Launches AppActivity with the SDK server replacement running and agrees to the privacy dialog. */
    public static ActivityController<AppActivity> start() throws Exception {
        SdkServer.start();
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No dialog is shown when an agreement is already stored; idling runs what the positive
        // click posted.
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return app;
    }

    /** Logs in from Lua's side and returns what Lua receives. */
    public static JSONObject login() throws Exception {
        // Clearing the log first makes lua read this login's answer, not an earlier one.
        ShadowLog.clear();
        AppActivity.jniLogin("");
        return JSON.parseObject(lua("sdk_onloginCallBack"));
    }

    /** Runs the main looper until the condition holds, while background threads talk to the server. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds at most; each round idles the main looper so posted callbacks run, then
        // sleeps 10 ms to let background threads progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The value of the last call of a Lua global function, waiting for one to come. */
    public static String lua(String function) throws InterruptedException {
        // The trailing space keeps a name from matching a longer one that starts with it, such as
        // sdk_onPay against sdk_onPayCallBack; the loop keeps the last match, so the newest call
        // wins.
        await(() -> ShadowLog.getLogsForTag("lua").stream().anyMatch(l -> l.msg.startsWith(function + " ")));
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lua")) {
            if (item.msg.startsWith(function + " ")) {
                last = item.msg.substring(function.length() + 1);
            }
        }
        return last;
    }

    /** Waits for a BI post of the action to reach the server and returns the latest. */
    public static Map<String, String> bi(String action) throws InterruptedException {
        // Any existing post for the action ends the wait, so an earlier post also satisfies it;
        // the last list entry is the newest.
        await(() -> SdkServer.bi.containsKey(action));
        List<Map<String, String>> posts = SdkServer.bi.get(action);
        return posts.get(posts.size() - 1);
    }
}
