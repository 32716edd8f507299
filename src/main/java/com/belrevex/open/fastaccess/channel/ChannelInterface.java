/*
 * Contract between the host and a channel: lifecycle forwarding, init with callbacks, login,
 * payment, zone selection, BI and optional features. AbstractChannelInterfaceImpl implements
 * everything except applicationInit(Context), login(Context, Object), logout, switchAccount, exit
 * and the PayParams form of pay, which each channel supplies. getCurrentSingleton picks the
 * implementation. Callbacks from the server-backed methods arrive on the main thread.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;

import java.util.List;
import java.util.Map;

/**
 * 渠道接口，每个渠道一个实现，由 {@link FastSdk} 调用
 */
public interface ChannelInterface {

	void setGLRunner(HandlerThreadRunner runner);

	void onCreate(Context context);

	/**
	 * Registers the home-key receiver and then initialises; pair it with onDestroy on the same
	 * context.
	 */
	void onCreate(Activity activity, InitCallback initCallback);

	/**
	 * 渠道 sdk 的初始化
	 */
	void applicationInit(Context context);

	/**
	 * Stores loginCallback, then continues as the three-argument form.
	 */
	void applicationInit(Context context, InitCallback initCallback, LoginCallback loginCallback, PayCallback payCallback);

	/**
	 * Stores the callbacks and context, then calls applicationInit(Context).
	 */
	void applicationInit(Context context, InitCallback initCallback, PayCallback payCallback);

	void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback);

	PushInterface getPushInterface(Context context);

	BiInterface getBiInterface(Context context);

	/**
	 * Channel login with no server check.
	 */
	void login(Context context, Object customParam);

	/**
	 * Asks the server about maintenance first and calls login(Context, Object) only when it is not
	 * under maintenance.
	 */
	void login(Context context, Object customParam, OnMaintenanceCallback onMaintenanceCallback);

	void logout(Context context, Object customParam);

	void switchAccount(Context context);

	void exit(Context context, Object customParam, ExitCallback exitCallback);

	void accountManage(Context context, Object customParam);

	boolean hasAccountManage();

	void community(Context context, Object customParam);

	boolean hasCommunity();

	void customerService(Context context);

	boolean hasCustomerService();

	/**
	 * The legacy forms build a PayParams with count 1 and the order id as callbackInfo, then call
	 * the PayParams form with the stored payCallback.
	 */
	void pay(Context context, String productName, Integer price, String orderId);

	void pay(Context context, String productId, String productName, Integer price, String orderId);

	/**
	 * Each channel implements this form.
	 */
	void pay(Context context, PayParams params, PayCallback callback);

	/**
	 * Replaces the stored user data that selectServer and getBalance read.
	 */
	void setUserExtData(Context context, Map<String, String> userExtData);

	void onDestroy(Context context);

	void onPause(Context context);

	void onRestart(Context context);

	void onResume(Context context);

	/**
	 * onStop pauses BI and onStart lifts the pause, using the flags in ChannelInterfaceProxy.
	 */
	void onStop(Context context);

	void onStart(Context context);

	void onConfigurationChanged(Context context, Configuration newConfig);

	void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

	void onNewIntent(Intent intent);

	void onSaveInstanceState(Bundle outState);

	void onBackPressed();

	boolean dispatchKeyEvent(KeyEvent keyEvent);

	boolean dispatchTouchEvent(MotionEvent motionEvent);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	ChannelInfo getChannelInfo();

	/**
	 * Both zone calls send the uid from login validation, so call them after login.
	 */
	void getServerList(Context context, String gameId, GetServerListCallback getServerListCallback);

	void selectServer(Context context, String gameId, SelectServerCallback selectServerCallback);

	/**
	 * Parsed from BALANCE in the latest user data; 0 when it is absent or empty.
	 */
	int getBalance();

	String getSdkVersion();

	/**
	 * Reads application meta-data as text; null when it is absent.
	 */
	String getMetaDataConfig(Context context, String metaDataConfigName);

	void setBindPhoneCallback(BindPhoneCallback bindPhoneCallback);

	void setServerPayCallback(ServerPayCallback serverPayCallback);

	ServerPayCallback getServerPayCallback();

	/**
	 * Codes a channel supports; hasFunctionCode and invokeSpecialFunction both consult it.
	 */
	Map<Integer, String> getSpecialFunctionCodes();

	boolean hasFunctionCode(int specialFunctionCode);

	void invokeSpecialFunction(int specialFunctionCode, Object... extra);

	void getProductInfo(List<String> productIds, ProductCallback productCallback);

	/**
	 * Adds eventName under ACTION and sends the result to BI.
	 */
	void reportData(String eventName, Map<String, String> eventInfo);

	void facebookShare(FacebookShareType type, String content, FacebookShareCallback facebookShareCallback);

	void facebookShare(FacebookShareType type, FaceBookShareData faceBookShareData, FacebookShareCallback facebookShareCallback);

	void supportShortterm(ThirdPayCallback thirdPayCallback);

	Map<String, String> getSupportLanguages(Activity activity);

	boolean switchLanguage(Activity activity, String key);

	void getRealNameAuth(Activity activity, RealNameAuthCallBack realNameAuthCallBack, boolean loginFlag);
}
