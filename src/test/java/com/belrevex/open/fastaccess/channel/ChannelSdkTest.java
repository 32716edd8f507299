/*
 * Robolectric tests of the FastSdk facade and the XIAOMI channel, which call FastSdk or the
 * channel directly and check the answers in one Answers recorder, the JniHelper fields, and the
 * posts and orders SdkServer holds. Tests that need the server begin with TestSupport.start, which
 * also launches AppActivity and agrees to the privacy dialog; the others build a bare Activity and
 * call FastSdk.init. Answers that come from background threads are polled with await before
 * answers.got is read.
 */
package com.belrevex.open.fastaccess.channel;

import static com.belrevex.ygzz.tyf.TestSupport.await;
import static com.belrevex.ygzz.tyf.TestSupport.bi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.impl.xiaomi.XIAOMIChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.permission.Permission;
import com.belrevex.open.fastaccess.proxy.JniHelper;
import com.belrevex.ygzz.tyf.AppActivity;
import com.belrevex.ygzz.tyf.TestSupport;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {

    /** Records every answer the SDK gives a caller. */
    static class Answers implements InitCallback, PayCallback, ProductCallback, OnMaintenanceCallback, ILoginResponse, RealNameAuthCallBack {
        /**
         * Copy-on-write because answers arrive on background threads while the test thread reads
         * the list inside await.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        public void onInitSuccess(String msg) { got.add("init " + msg); }
        public void onInitFail(String msg) { got.add("initFail " + msg); }
        public void onSuccess(String msg) { got.add("success " + msg); }
        public void onFail(String msg) { got.add("fail " + msg); }
        public void onMaintenance(String msg) { got.add("maintenance " + msg); }
        public void success(UserLoginResponse user) { got.add("user " + user.getUid() + " " + user.getAccessToken()); }
        public void fail(String msg) { got.add("fail " + msg); }
        public void onSuccess(Boolean adult, Integer age, String name) { got.add("adult " + adult); }
        public void notSupport() { got.add("notSupport"); }
    }

    private final Answers answers = new Answers();

    /**
     * Pay parameters for one unit of item gem at the given amount.
     */
    private static PayParams params(int amount) {
        PayParams params = new PayParams();
        params.setItemId("gem");
        params.setAmount(amount);
        params.setCount(1);
        return params;
    }

    @Test
    public void initResolvesTheChannelAndPreparesJniOnTheRunner() {
        // Clears the static channel left by earlier tests so the fallback shows: with none set,
        // getChannelInterface yields EMPTY_IMPL and the channel info has no channel name.
        ReflectionHelpers.setStaticField(FastSdk.class, "channelInterface", null);
        assertSame(EmptyChannelInterfaceImpl.EMPTY_IMPL, FastSdk.getChannelInterface());
        assertNull(FastSdk.getChannelInfo().getChannel());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The runner only collects tasks, so JniHelper stays unprepared until the test runs the
        // first queued task itself.
        List<Runnable> glThread = new ArrayList<>();
        FastSdk.init(activity, glThread::add);
        assertTrue(FastSdk.getChannelInterface() instanceof XIAOMIChannelInterfaceImpl);
        assertEquals(Integer.valueOf(1001), FastSdk.getChannelInfo().getProductId());
        // assertNotSame rather than assertNull, since the static field may still hold an activity
        // from an earlier test.
        assertNotSame(activity, JniHelper.activity);
        glThread.get(0).run();
        assertSame(activity, JniHelper.activity);
        assertSame(FastSdk.getChannelInterface(), JniHelper.channelInterface);
        assertEquals("1", FastSdk.getMetaDataConfig(activity, "serverzone"));
        FastSdk.setPermissions(Collections.singletonMap("phone", "1"));
        assertEquals("1", Permission.PERMISSIONS.get("phone"));
    }

    @Test
    public void webViewDialogShowsTheUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // create is expected to show the dialog at once and load the message string as the page
        // URL.
        WebViewDialog dialog = new WebViewDialog.Builder(activity).setTitle("用户协议").setMessage("https://example.com/a.html").create();
        assertTrue(dialog.isShowing());
        // The WebView is the second child of the content view's first child.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/a.html", shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
    }

    @Test
    public void privacyAgreementInConfigSkipsTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FastSdk.init(activity);
        BuildPackageInfo info = new BuildPackageInfo();
        // A privacyAgreement of 1 in the extend info makes onCreate skip the agreement dialog and
        // answer init success straight away, as the only answer.
        info.getChannelInfo().setExtendInfo("{\"privacyAgreement\":\"1\"}");
        new XIAOMIChannelInterfaceImpl(info).onCreate(activity, answers);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("[init ]", answers.got.toString());
    }

    @Test
    public void serverValidatesLoginWithStableUid() throws Exception {
        Activity activity = TestSupport.start().get();
        XIAOMIChannelInterfaceImpl channel = new XIAOMIChannelInterfaceImpl(AbstractChannelInterfaceImpl.buildPackageInfo);
        // Fields are set directly so validateSid runs without a channel login; an empty sessionId
        // is answered with the invalid-session failure.
        channel.channelUid = "mi-42";
        channel.sessionId = "";
        channel.validateSid(activity, answers);
        await(() -> answers.got.contains("fail session 无效"));
        channel.sessionId = "s1";
        channel.validateSid(activity, answers);
        channel.validateSid(activity, answers);
        await(() -> answers.got.size() == 3);
        // Each user answer splits into prefix, uid and token: two validations of the same session
        // must give the same uid at index 1 and different tokens at index 2, and that uid also
        // becomes the BI client id.
        String[] first = answers.got.get(1).split(" ");
        String[] second = answers.got.get(2).split(" ");
        assertEquals(first[1], second[1]);
        assertNotEquals(first[2], second[2]);
        assertEquals(first[1], ChannelInfo.BI_CLIENTID);
    }

    @Test
    public void deprecatedPayReachesTheChannelAndOrdersAreChecked() throws Exception {
        Activity activity = TestSupport.start().get();
        // A fresh channel instance paying before any login answers with the not-logged-in failure.
        new XIAOMIChannelInterfaceImpl(AbstractChannelInterfaceImpl.buildPackageInfo).pay(activity, params(600), answers);
        await(() -> answers.got.contains("fail 用户未登录"));

        TestSupport.login();
        // applicationInit registers answers as the callbacks that the five-argument pay reports
        // to, since that form takes no callback.
        FastSdk.applicationInit(activity, answers, answers);
        FastSdk.pay(activity, "gem6", "6宝石", 600, "order-77");
        await(() -> answers.got.contains("fail code=-18003"));
        // The payment answer is the failure code=-18003, but the order must already be stored on
        // the server, keyed by the cpOrderId passed in buyInfo, with callback info order-77 and
        // amount 600 unchanged.
        Map<String, String> order = sdkserver.SdkServer.orders.get(MiCommplatform.getInstance().buyInfo.cpOrderId);
        assertEquals("order-77", order.get("callbackInfo"));
        assertEquals("600", order.get("amount"));

        // An amount of 0 is refused with the amount-error failure.
        FastSdk.pay(activity, params(0), answers);
        await(() -> answers.got.contains("fail 金额错误"));
    }

    @Test
    public void userDataAndReportDataSendBiEventsWithCommonFields() throws Exception {
        Activity activity = TestSupport.start().get();
        // A client id holding the text null is expected to be sent as clientid 0.
        ChannelInfo.BI_CLIENTID = "null";
        // Sets ANDROID_ID so the udid carried in the extra field can be checked.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2");
        Map<String, String> data = new HashMap<>();
        data.put("ACTION", "role_create");
        data.put("PHYLUM", "5");
        data.put("CLASSFIELD", "warrior");
        FastSdk.setUserExtData(activity, data);
        Map<String, String> post = bi("role_create");
        assertEquals("0", post.get("clientid"));
        assertEquals("12", post.get("snid"));
        assertEquals("1001", post.get("gameid"));
        // Upper-case keys in the user data come out lower case inside jsonString, with ACTION sent
        // as kingdom.
        JSONObject map = JSON.parseObject(post.get("jsonString"));
        assertEquals("role_create", map.getString("kingdom"));
        assertEquals("5", map.getString("phylum"));
        assertEquals("warrior", map.getString("classfield"));
        assertTrue(map.getString("extra").contains("belrevex_udid:a1d2"));

        FastSdk.reportData("shop_open", new TreeMap<>(Collections.singletonMap("shop", "1")));
        assertEquals("shop_open", JSON.parseObject(bi("shop_open").get("jsonString")).getString("kingdom"));
    }

    @Test
    public void homeKeyHoldsBiEventsButExitStopUntilStart() throws Exception {
        Activity activity = TestSupport.start().get();
        // Counts earlier exit_stop posts so the wait below needs a new one.
        int stops = sdkserver.SdkServer.bi.getOrDefault("exit_stop", Collections.emptyList()).size();
        // The home-key broadcast reaches its receiver only once the main looper is idled.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ChannelInterfaceProxy.pressHomekey);
        // With home pressed, onStop sends exit_stop and later events are held rather than posted.
        FastSdk.onStop(activity);
        FastSdk.reportData("held_event", new TreeMap<>());
        await(() -> sdkserver.SdkServer.bi.getOrDefault("exit_stop", Collections.emptyList()).size() > stops);
        // Absence cannot be awaited, so a fixed pause gives a wrongly posted event time to arrive
        // before checking it did not.
        Thread.sleep(300);
        assertFalse(sdkserver.SdkServer.bi.containsKey("held_event"));
        // onStart releases the held events, so bi now finds held_event.
        FastSdk.onStart(activity);
        bi("held_event");
    }

    @Test
    public void maintenanceAnswersInsteadOfLogin() throws Exception {
        Activity activity = TestSupport.start().get();
        // A maintenance message on the server turns login into a maintenance answer; finally
        // clears it so later tests log in normally.
        sdkserver.SdkServer.maintenance = "维护中";
        try {
            FastSdk.login(activity, null, answers);
            await(() -> answers.got.contains("maintenance 维护中"));
        } finally {
            sdkserver.SdkServer.maintenance = null;
        }
        // Clearing the log makes lua read only the answer to this second login, which must carry
        // code 1.
        ShadowLog.clear();
        FastSdk.login(activity, null, answers);
        assertEquals(1, JSON.parseObject(TestSupport.lua("sdk_onloginCallBack")).getIntValue("code"));
    }

    @Test
    public void unofferedCallsAndMissingRealNameSaySo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FastSdk.init(activity);
        // Answers must arrive synchronously and in call order: product info with fail not
        // supported, then getRealNameAuth with its own failure, while hasAccountManage reports no
        // account management.
        FastSdk.getProductInfo(Collections.singletonList("gem"), answers);
        assertFalse(FastSdk.hasAccountManage());
        new XIAOMIChannelInterfaceImpl(AbstractChannelInterfaceImpl.buildPackageInfo).getRealNameAuth(activity, answers, true);
        assertEquals("[fail not supported, fail 用户未实名认证]", answers.got.toString());
    }
}
