/*
 * End-to-end Robolectric tests of AppActivity as the native game side sees it: each test starts
 * the activity through TestSupport, calls the static jni entry points or lifecycle methods, and
 * checks what reaches Lua through the lua log tag, the BI posts and reports on SdkServer, toasts,
 * and MiCommplatform's recorded state. ShadowLog is cleared before a call whose Lua answer must
 * not be confused with an earlier one. Static switches on MiCommplatform and SdkServer are
 * restored in finally blocks so later tests see the defaults.
 */
package com.belrevex.ygzz.tyf;

import static com.belrevex.ygzz.tyf.TestSupport.await;
import static com.belrevex.ygzz.tyf.TestSupport.bi;
import static com.belrevex.ygzz.tyf.TestSupport.login;
import static com.belrevex.ygzz.tyf.TestSupport.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.ChannelInterfaceProxy;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.GetServerListCallback;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startAgreesPrivacyReportsInstallAndTellsLua() throws Exception {
        // Remembers the report count so the report from this launch can be found by index.
        int reports = SdkServer.reports.size();
        ActivityController<AppActivity> app = TestSupport.start();
        assertEquals("1", lua("sdk_onreveiceInitResult"));
        assertEquals("1", AppActivity.serverzone);
        // Agreeing stores true under userAgreementResult, which the later-start test relies on to
        // skip the dialog.
        assertTrue(app.get().getSharedPreferences("userAgreementResult", 0).getBoolean("userAgreementResult", false));
        assertTrue(bi("open_channel_privacy").get("jsonString").contains("\"phylum\":\"16\""));
        await(() -> SdkServer.reports.size() > reports);
        Map<String, String> report = SdkServer.reports.get(reports);
        assertEquals("0", report.get("amount"));
        // The sign is MD5 over appId, businessId, udid, the amount 0, time and a fixed key, joined
        // without separators; %032x keeps leading zero digits that BigInteger drops, so a digest
        // starting with byte 0x0a still gives 32 hex digits.
        String signed = report.get("appId") + report.get("businessId") + report.get("udid") + "0" + report.get("time") + "ygzz-report-key";
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8")))), report.get("sign"));
    }

    @Test
    public void laterStartSkipsDialogAndDeclineKillsTheProcess() throws Exception {
        SdkServer.start();
        // A stored agreement skips the dialog, but init still reports to Lua.
        RuntimeEnvironment.getApplication().getSharedPreferences("userAgreementResult", 0).edit().putBoolean("userAgreementResult", true).commit();
        Robolectric.buildActivity(AppActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1", lua("sdk_onreveiceInitResult"));

        RuntimeEnvironment.getApplication().getSharedPreferences("userAgreementResult", 0).edit().clear().commit();
        // Without the stored agreement the dialog returns; the log is cleared so the empty lua
        // check covers only this launch, where declining kills the process and sends phylum 17.
        ShadowLog.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(bi("cancel_channel_privacy").get("jsonString").contains("\"phylum\":\"17\""));
        assertTrue(ShadowLog.getLogsForTag("lua").isEmpty());
    }

    @Test
    public void loginSendsUserAndRealNameToLua() throws Exception {
        TestSupport.start();
        // Each pair is the first value stored for the channel user on the server and the adult
        // flag Lua must then receive.
        int[][] adults = {{407, 1}, {408, 0}, {409, 2}};
        for (int[] adult : adults) {
            SdkServer.realNames.put("2882000001", new int[] {adult[0], 16});
            JSONObject user = login();
            assertEquals(1, user.getIntValue("code"));
            assertTrue(user.getLongValue("uid") > 100000);
            assertEquals("xiaomi", user.getString("channel"));
            assertEquals("2882000001", user.getString("channelUid"));
            assertEquals("1", user.getString("serverZone"));
            assertEquals(adult[1], user.getIntValue("adult"));
            // The uid given to Lua is also kept in AppActivity.userId.
            assertEquals(user.getLongValue("uid"), AppActivity.userId);
        }
    }

    @Test
    public void failedOrCancelledLoginSendsCodeZero() throws Exception {
        TestSupport.start();
        try {
            // Each of these login codes must end in a Lua answer of code 0; the first also shows a
            // toast.
            MiCommplatform.loginCode = -12;
            assertEquals(0, login().getIntValue("code"));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("小米应用商店"));
            MiCommplatform.loginCode = -102;
            assertEquals(0, login().getIntValue("code"));
            // This code must produce no Lua answer at all, so the looper is idled and the log
            // checked empty instead of awaiting.
            MiCommplatform.loginCode = -18006;
            ShadowLog.clear();
            AppActivity.jniLogin("");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowLog.getLogsForTag("lua").isEmpty());
        } finally {
            // Restores the success code for later tests.
            MiCommplatform.loginCode = 0;
        }
    }

    @Test
    public void logoutOnlyShowsTheToast() throws Exception {
        TestSupport.start();
        AppActivity.jniLogout("");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("小米平台不支持注销功能"));
    }

    @Test
    public void payChecksWholeYuanSavesOrderAndAnswersLua() throws Exception {
        TestSupport.start();
        login();
        ShadowLog.clear();
        // rmb is in hundredths: 650 leaves 50 over a whole yuan, so pay is refused with the same
        // text in the Lua answer and in a toast.
        AppActivity.jniPay("{\"itemID\":\"gem60\",\"itemName\":\"60宝石\",\"rmb\":650,\"count\":60,\"callbackInfo\":\"cb1\"}");
        assertEquals("金额必须是整元", JSON.parseObject(lua("sdk_onPayCallBack")).getString("msg"));
        assertEquals("金额必须是整元", ShadowToast.getTextOfLatestToast());

        ShadowLog.clear();
        // 600 divides to 6, the amount handed to MiCommplatform, while the server order keeps 600
        // and callback info cb2; the payment answer is code 0 with code=-18003.
        AppActivity.jniPay("{\"itemID\":\"gem60\",\"itemName\":\"60宝石\",\"rmb\":600,\"count\":60,\"callbackInfo\":\"cb2\"}");
        JSONObject unpaid = JSON.parseObject(lua("sdk_onPayCallBack"));
        assertEquals(0, unpaid.getIntValue("code"));
        assertEquals("code=-18003", unpaid.getString("msg"));
        MiCommplatform mi = MiCommplatform.getInstance();
        assertEquals(6, mi.buyInfo.amount);
        assertEquals("600", SdkServer.orders.get(mi.buyInfo.cpOrderId).get("amount"));
        assertEquals("cb2", SdkServer.orders.get(mi.buyInfo.cpOrderId).get("callbackInfo"));

        int reports = SdkServer.reports.size();
        try {
            // payCode 0 makes the payment answer code 1 for Lua; finally restores -18003, the
            // failure the other pay steps expect.
            MiCommplatform.payCode = 0;
            ShadowLog.clear();
            AppActivity.jniPay("{\"itemID\":\"gem60\",\"itemName\":\"60宝石\",\"rmb\":600,\"count\":60,\"callbackInfo\":\"cb3\"}");
            assertEquals(1, JSON.parseObject(lua("sdk_onPayCallBack")).getIntValue("code"));
        } finally {
            MiCommplatform.payCode = -18003;
        }
        // A successful payment also sends a report with amount 600 among those added since the
        // count.
        await(() -> SdkServer.reports.stream().skip(reports).anyMatch(r -> "600".equals(r.get("amount"))));
    }

    @Test
    public void userDataGoesToBiAndRoleDataAndSelectedServerIsUploaded() throws Exception {
        TestSupport.start();
        login();
        // Keys are read with their spellings as written, such as severid and acionid; role data
        // gets roleid, servername as zoneName and severid as serverId, and the BI post is expected
        // under action 2.
        AppActivity.jniSetUserExtData("{\"acionid\":\"200\",\"action\":\"enter\",\"classfield\":\"c\",\"phylum\":\"p\",\"roleid\":\"r9\",\"username\":\"阿狸\",\"level\":\"30\",\"severid\":\"7\",\"servername\":\"七区\"}");
        assertTrue(bi("2").get("jsonString").contains("\"classfield\":\"c\""));
        assertEquals("r9", MiCommplatform.getInstance().roleData.roleId);
        assertEquals("七区", MiCommplatform.getInstance().roleData.zoneName);
        assertEquals("7", MiCommplatform.getInstance().roleData.serverId);

        AppActivity.jniSetUserExtData("{\"action\":\"levelup\",\"roleid\":\"r9\",\"severid\":\"8\"}");
        bi("levelup");
        // The selected server is uploaded in the background, so the server list is fetched again
        // on every poll until it includes zone 8.
        AppActivity.jniSelectSever("8");
        String[] zones = new String[1];
        await(() -> {
            FastSdk.getServerList(AppActivity.m_activity, "1", new GetServerListCallback() {
                @Override
                public void onSuccess(String msg) {
                    zones[0] = msg;
                }

                @Override
                public void onFail(String msg) {
                }
            });
            // Idling delivers the list callback on the main looper before the check.
            shadowOf(Looper.getMainLooper()).idle();
            return zones[0] != null && zones[0].contains("\"8\"");
        });
    }

    @Test
    public void biDataIsPostedWithDeviceAndTime() throws Exception {
        TestSupport.start();
        // counter names the BI action; other fields go into data along with udid from PhoneInfo
        // and date and time in its formats.
        AppActivity.jniSendBIData("{\"counter\":\"task_done\",\"task\":3}");
        JSONObject data = JSON.parseObject(bi("task_done").get("data"));
        assertEquals(3, data.getIntValue("task"));
        assertEquals(AppActivity.phoneInfo.getDeviceId(), data.getString("udid"));
        assertTrue(data.getString("date").matches("\\d{4}-\\d{2}-\\d{2}"));
        assertTrue(data.getString("time").matches("\\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void backKeyAsksLuaBeforeLoginAndExitsAfter() throws Exception {
        ActivityController<AppActivity> app = TestSupport.start();
        // A null sessionId counts as not logged in, so Back asks Lua instead of exiting.
        ReflectionHelpers.setField(FastSdk.getChannelInterface(), "sessionId", null);
        app.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("1", lua("java_onKeyBackDownCallBack"));
        AppActivity.jniSetExitUIState("1");
        assertTrue(AppActivity.m_isExitShowUI);

        login();
        // Clears kill records so the check below sees only this exit.
        ShadowProcess.clearKilledProcesses();
        // After login, exit finishes the activity, kills the process and starts the home screen.
        AppActivity.jniExit("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(Intent.CATEGORY_HOME, shadowOf(app.get()).getNextStartedActivity().getCategories().iterator().next());
    }

    @Test
    public void touchPackageNameAndPhoto() throws Exception {
        ActivityController<AppActivity> app = TestSupport.start();
        // 0 is expected to disable multi-touch, logged under the cocos2dx tag.
        AppActivity.jniSetMultipleTouch("0");
        assertEquals("setMultipleTouchEnabled false", ShadowLog.getLogsForTag("cocos2dx").get(0).msg);
        assertEquals("com.belrevex.ygzz", AppActivity.jniGetPackageName());

        String dir = app.get().getCacheDir().getAbsolutePath() + "/";
        // A missing file and a directory with a PNG name are both ignored: no toast and no media
        // scan broadcast.
        AppActivity.jniSavePhoto("{\"path\":\"" + dir + "\",\"filename\":\"none.png\"}");
        assertNull(ShadowToast.getTextOfLatestToast());
        new File(dir, "album.png").mkdir();
        AppActivity.jniSavePhoto("{\"path\":\"" + dir + "\",\"filename\":\"album.png\"}");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        File photo = new File(dir, "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 PNG is written so there is a real image to convert.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppActivity.jniSavePhoto("{\"path\":\"" + dir + "\",\"filename\":\"shot.png\"}");
        // The saved file is re-encoded in place: its first two bytes 0xFF 0xD8 are the JPEG
        // start-of-image marker.
        try (FileInputStream in = new FileInputStream(photo)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // The image is inserted into the media store by path and file name, and a scan broadcast
        // names the file with a file URI.
        assertEquals(photo.getAbsolutePath() + " shot.png", TestSupport.ShadowImages.inserted);
        assertEquals("已保存到系统相册", ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + photo.getAbsolutePath(), scan.getDataString());
    }

    @Test
    public void lifecycleReachesTheChannel() throws Exception {
        ActivityController<AppActivity> app = TestSupport.start();
        int stops = SdkServer.bi.containsKey("exit_stop") ? SdkServer.bi.get("exit_stop").size() : 0;
        // Stopping sets ChannelInterfaceProxy.stop and sends a new exit_stop post; starting clears
        // the flag; destroy reaches MiCommplatform.
        app.pause().stop();
        assertTrue(ChannelInterfaceProxy.stop);
        await(() -> SdkServer.bi.containsKey("exit_stop") && SdkServer.bi.get("exit_stop").size() > stops);
        app.start();
        assertFalse(ChannelInterfaceProxy.stop);
        app.resume().pause().stop().destroy();
        assertTrue(MiCommplatform.getInstance().destroyed);
    }
}
