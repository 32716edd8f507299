/*
 * Base for every channel implementation. A static factory reads the packaging config once and
 * builds the channel subclass by reflection. Each instance keeps the callbacks, the login identity
 * and the latest user data that later server calls reuse. Every server call goes through post,
 * which sends a form on a new thread and hands the parsed reply back on the main thread. uid is
 * set only when validateSid succeeds, so order saving and the zone calls, which all send uid,
 * depend on it having run first. Subclasses supply channel login, logout, exit, pay and
 * onSaveCallbackInfoSuccess; features a channel lacks get a "not supported" answer here.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 渠道实现的基类：保存回调和登录状态，访问 SDK 服务器，发送 BI 事件。
 * 渠道不提供的功能在这里回答不支持。
 */
public abstract class AbstractChannelInterfaceImpl implements ChannelInterface {

	/**
	 * Returned unchanged by getSdkVersion.
	 */
	public static final String SDK_VERSION = "1.0.0";

	/**
	 * 打包配置，位于 assets 下
	 */
	private static final String CONFIG = "fastaccess.json";

	/**
	 * Message passed to onFail by every feature the base class declines: product info, both
	 * sharing forms and short-term pay.
	 */
	private static final String NOT_SUPPORTED = "not supported";

	public static Map<String, String> parms;

	/**
	 * 当前渠道的打包配置，getCurrentSingleton 读取后保存
	 */
	public static BuildPackageInfo buildPackageInfo;

	/**
	 * Cached only after reflection succeeds; a failed attempt leaves it null, so the next
	 * getCurrentSingleton call tries again.
	 */
	private static ChannelInterface currentSingleton;

	/**
	 * Per-instance config passed in by the factory; getChannelInfo reads it, while server URLs
	 * come from the static buildPackageInfo.
	 */
	private final BuildPackageInfo packageInfo;
	/**
	 * Set by onCreate(Context) and by applicationInit; whichever ran last wins.
	 */
	protected Context currentContext;
	protected InitCallback initCallback;
	/**
	 * Used by saveCallbackInfo on failure and by the legacy pay overloads; it stays null until
	 * applicationInit sets it.
	 */
	protected PayCallback payCallback;
	/**
	 * Set either by the four-argument applicationInit or by setLoginCallback, whichever ran last.
	 */
	protected com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback;
	/**
	 * Channel identity that validateSid sends as it stands; a field still null goes out as the
	 * text null through doPost.
	 */
	protected String channelUid;
	protected String sessionId;
	protected String nickName;
	/**
	 * Runner handed in through setGLRunner and kept for subclasses.
	 */
	protected HandlerThreadRunner glRunner;
	// SDK 服务器登录验证后的用户 id
	private Long uid;
	/**
	 * Last map passed to setUserExtData, held by reference; selectServer reads ZONE_ID and ROLE_ID
	 * and getBalance reads BALANCE from it. It starts empty, so those reads give null before any
	 * data arrives.
	 */
	private Map<String, String> userExtData = new HashMap<String, String>();
	private BindPhoneCallback bindPhoneCallback;
	private ServerPayCallback serverPayCallback;

	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which carries a reason extra; only the homekey
	 * reason sets pressHomekey, and onStart clears it again.
	 */
	private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("homekey".equals(intent.getStringExtra("reason"))) {
				ChannelInterfaceProxy.pressHomekey = true;
			}
		}
	};

	/**
	 * Subclasses are built reflectively through this exact signature, so each needs a public
	 * constructor taking one BuildPackageInfo.
	 */
	public AbstractChannelInterfaceImpl(BuildPackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}

	/**
	 * 只读取一次打包配置，填入 BI 公共字段，并按渠道名反射创建
	 * impl.渠道名.渠道名大写ChannelInterfaceImpl。读取失败时返回空实现。
	 */
	public static synchronized ChannelInterface getCurrentSingleton(Context context) {
		// The method is synchronized on the class, so concurrent first calls create only one
		// instance.
		if (currentSingleton == null) {
			try {
				// Reads assets/fastaccess.json with fastjson; a missing file or bad JSON lands in
				// the catch below.
				InputStream in = context.getAssets().open(CONFIG);
				buildPackageInfo = JSON.parseObject(in, BuildPackageInfo.class);
				in.close();
				ChannelInfo info = buildPackageInfo.getChannelInfo();
				// id becomes BI_SNID, productId becomes BI_GAME_ID and the channel name becomes
				// BI_METRIC; a null id or productId becomes the text null through String.valueOf.
				ChannelInfo.BI_SNID = String.valueOf(info.getId());
				ChannelInfo.BI_GAME_ID = String.valueOf(info.getProductId());
				ChannelInfo.BI_METRIC = info.getChannel();
				// Taken when the instance is created, formatted yyyy-MM-dd with Locale.US so the
				// digits stay ASCII.
				ChannelInfo.BI_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
				// The application context is stored so that AccessHttpService.getUDID works later
				// without an Activity; it is set even if the reflection below fails.
				AccessHttpService.context = context.getApplicationContext();
				String channel = info.getChannel();
				// For example, channel demo gives impl.demo.DEMOChannelInterfaceImpl under this
				// package; Locale.US keeps the upper-casing independent of the device locale.
				String className = AbstractChannelInterfaceImpl.class.getPackage().getName() + ".impl." + channel
						+ "." + channel.toUpperCase(Locale.US) + "ChannelInterfaceImpl";
				// getConstructor finds only a public constructor; the shared static
				// buildPackageInfo is passed in, so the instance config and the static config are
				// the same object.
				currentSingleton = (ChannelInterface) Class.forName(className)
						.getConstructor(BuildPackageInfo.class).newInstance(buildPackageInfo);
			} catch (Exception e) {
				LogUtil.w("渠道实现创建失败", e);
				// Returned without caching, so every later call retries until the config and class
				// load.
				return EmptyChannelInterfaceImpl.EMPTY_IMPL;
			}
		}
		return currentSingleton;
	}

	public Context getCurrentContext() {
		return currentContext;
	}

	/**
	 * POST 到 SDK 服务器（后台线程），结果 JSON 在主线程交给 answer；code 为 0 表示成功
	 */
	private static void post(final String url, final Map<String, String> params, final Consumer<JSONObject> answer) {
		// One new thread per request, because doPost blocks on the network.
		new Thread(() -> {
			String body = AccessHttpService.doPost(url, params);
			// A null body, from any failure inside doPost, becomes a code -1 reply, so callers
			// take their failure branch. fastjson's getIntValue also returns 0 when code is
			// absent, which counts as success.
			JSONObject json = JSON.parseObject(body == null ? "{\"code\":-1,\"msg\":\"网络错误\"}" : body);
			// The answer runs on the main looper, so callbacks may touch the UI.
			new Handler(Looper.getMainLooper()).post(() -> answer.accept(json));
		}).start();
	}

	private static String serverUrl(String path) {
		// Plain concatenation: path login/validate is appended directly to serverUrl.
		// buildPackageInfo must already have been loaded by getCurrentSingleton, or this throws
		// NullPointerException.
		return buildPackageInfo.getServerUrl() + path;
	}

	/**
	 * 用渠道的 channelUid 和 sessionId 到 SDK 服务器验证登录
	 */
	protected void validateSid(Context context, final ILoginResponse response) {
		// channelUid, sessionId and nickName must be set before this call; validateSid only reads
		// them.
		Map<String, String> params = new HashMap<String, String>();
		params.put("channel", getChannelInfo().getChannel());
		params.put("channelUid", channelUid);
		params.put("sessionId", sessionId);
		params.put("nickName", nickName);
		params.put("productId", String.valueOf(getChannelInfo().getProductId()));
		post(serverUrl("login/validate"), params, json -> {
			if (json.getIntValue("code") == 0) {
				UserLoginResponse user = json.toJavaObject(UserLoginResponse.class);
				// uid and BI_CLIENTID are updated before response.success runs, so the callback
				// and every later request already see the new user.
				uid = user.getUid();
				ChannelInfo.BI_CLIENTID = String.valueOf(uid);
				response.success(user);
			} else {
				response.fail(json.getString("msg"));
			}
		});
	}

	/**
	 * 把订单保存到 SDK 服务器，成功后由渠道发起支付
	 */
	protected void saveCallbackInfo(final Context context, final String orderId, final PayParams params) {
		Map<String, String> order = new HashMap<String, String>();
		// uid comes from the last successful validateSid; before that it is sent as the text null.
		order.put("uid", String.valueOf(uid));
		order.put("orderId", orderId);
		order.put("productId", String.valueOf(getChannelInfo().getProductId()));
		order.put("itemId", params.getItemId());
		order.put("itemName", params.getItemName());
		order.put("amount", String.valueOf(params.getAmount()));
		order.put("count", String.valueOf(params.getCount()));
		// Passed through to the server; the legacy pay overloads put the caller's orderId here.
		order.put("callbackInfo", params.getCallbackInfo());
		post(serverUrl("order/save"), order, json -> {
			if (json.getIntValue("code") == 0) {
				// The subclass starts channel payment only after the server has stored the order.
				onSaveCallbackInfoSuccess(context, orderId, params);
			} else {
				// payCallback must have been set by applicationInit before paying.
				payCallback.onFail(json.getString("msg"));
			}
		});
	}

	/**
	 * Called on the main thread once order/save returns code 0; subclasses start the channel's own
	 * payment here.
	 */
	protected abstract void onSaveCallbackInfoSuccess(Context context, String orderId, PayParams params);

	/**
	 * Helpers for subclasses that report the start of channel login and its result as BI actions.
	 */
	protected void sendInvokeChannelLogin() {
		EquipmentDataSender.send(UserExtDataKeys.Action.invoke_channel_login);
	}

	protected void sendLoginCallback(String result) {
		EquipmentDataSender.send(UserExtDataKeys.Action.channel_login_callback, result);
	}

	@Override
	public void setGLRunner(HandlerThreadRunner runner) {
		this.glRunner = runner;
	}

	@Override
	public void onCreate(Context context) {
		currentContext = context;
	}

	@Override
	public void onCreate(Activity activity, InitCallback initCallback) {
		// The receiver is registered on this activity, and onDestroy unregisters it from the
		// context it is given, so the two calls must use the same context.
		activity.registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		// Passes the payCallback field as it stands: a callback set earlier is kept, and the field
		// is null if none was set.
		applicationInit(activity, initCallback, payCallback);
	}

	@Override
	public void applicationInit(Context context, InitCallback initCallback, LoginCallback loginCallback,
			PayCallback payCallback) {
		// The deprecated LoginCallback extends the callback package's LoginCallback, so it fits
		// the same field.
		this.loginCallback = loginCallback;
		applicationInit(context, initCallback, payCallback);
	}

	@Override
	public void applicationInit(Context context, InitCallback initCallback, PayCallback payCallback) {
		this.initCallback = initCallback;
		this.payCallback = payCallback;
		this.currentContext = context;
		// Callbacks and context are stored before the channel's own SDK init runs, so subclasses
		// can rely on them there.
		applicationInit(context);
	}

	@Override
	public void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	@Override
	public PushInterface getPushInterface(Context context) {
		// No push support by default; callers get null.
		return null;
	}

	@Override
	public BiInterface getBiInterface(Context context) {
		// Each call returns a new sender. The callback gets the server reply re-serialised as
		// text, or the code -1 reply after a network failure.
		return (counter, data, callback) -> {
			Map<String, String> params = new HashMap<String, String>();
			params.put("counter", counter);
			params.put("data", data);
			// getBiUrl builds the address, so counter login posts to serverUrl plus bi/login.
			post(ChannelInfo.getBiUrl(counter), params, json -> callback.onResult(json.toJSONString()));
		};
	}

	/**
	 * 先问 SDK 服务器是否在维护，维护中回调 onMaintenanceCallback，否则登录
	 */
	@Override
	public void login(final Context context, final Object customParam, final OnMaintenanceCallback onMaintenanceCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", String.valueOf(getChannelInfo().getProductId()));
		post(serverUrl("maintenance"), params, json -> {
			// getBooleanValue returns false when maintenance is missing, so a network failure (the
			// code -1 reply) falls through to login.
			if (json.getBooleanValue("maintenance")) {
				onMaintenanceCallback.onMaintenance(json.getString("msg"));
			} else {
				// Channel login runs on the main thread, from inside the post answer.
				login(context, customParam);
			}
		});
	}

	@Override
	public void accountManage(Context context, Object customParam) {
		// Log-only default; override it together with hasAccountManage so the two agree.
		LogUtil.d(LogUtil.TAG, "本渠道没有账户中心");
	}

	@Override
	public boolean hasAccountManage() {
		return false;
	}

	@Override
	public void community(Context context, Object customParam) {
		// Same pairing as the account center: override it together with hasCommunity.
		LogUtil.d(LogUtil.TAG, "本渠道没有社区");
	}

	@Override
	public boolean hasCommunity() {
		return false;
	}

	@Override
	public void customerService(Context context) {
		// Same pairing again: override it together with hasCustomerService.
		LogUtil.d(LogUtil.TAG, "本渠道没有客户服务");
	}

	@Override
	public boolean hasCustomerService() {
		return false;
	}

	@Override
	public void pay(Context context, String productName, Integer price, String orderId) {
		// Forwards a null productId, so itemId is sent to order/save as the text null.
		pay(context, null, productName, price, orderId);
	}

	/**
	 * 旧的支付接口：orderId 作为透传参数，数量为 1
	 */
	@Override
	public void pay(Context context, String productId, String productName, Integer price, String orderId) {
		// price is unboxed into the int amount, so a null price throws NullPointerException.
		// Example: price 600 and orderId X give amount 600, count 1 and callbackInfo X.
		PayParams params = new PayParams();
		params.setItemId(productId);
		params.setItemName(productName);
		params.setAmount(price);
		params.setCount(1);
		params.setCallbackInfo(orderId);
		// Uses the stored payCallback rather than a per-call one.
		pay(context, params, payCallback);
	}

	/**
	 * 保存用户数据，发送 BI 事件，再交给渠道
	 */
	@Override
	public void setUserExtData(Context context, Map<String, String> userExtData) {
		// The map is replaced whole, not merged: keys from an earlier call are gone after this.
		this.userExtData = userExtData;
		EquipmentDataSender.send(userExtData);
		setUserExtData0(context, userExtData);
	}

	/**
	 * Channel hook, empty by default; it runs after the map is stored and the BI event is sent.
	 */
	protected void setUserExtData0(Context context, Map<String, String> extData) {
	}

	@Override
	public void onDestroy(Context context) {
		// Android throws IllegalArgumentException when the receiver is not registered on this
		// context, so onCreate(Activity) must have run on the same context.
		context.unregisterReceiver(homeKeyReceiver);
	}

	@Override
	public void onPause(Context context) {
	}

	@Override
	public void onRestart(Context context) {
	}

	@Override
	public void onResume(Context context) {
	}

	/**
	 * 进入后台：BI 事件暂停（按 home 键时），只发送 exit_stop
	 */
	@Override
	public void onStop(Context context) {
		// Set first, so the pause is already in effect when exit_stop is sent.
		ChannelInterfaceProxy.stop = true;
		EquipmentDataSender.send(UserExtDataKeys.Action.exit_stop);
	}

	@Override
	public void onStart(Context context) {
		// Clears both flags, which lifts the BI pause on return to the foreground.
		ChannelInterfaceProxy.stop = false;
		ChannelInterfaceProxy.pressHomekey = false;
	}

	@Override
	public void onConfigurationChanged(Context context, Configuration newConfig) {
	}

	@Override
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// false reports the event as not handled; dispatchTouchEvent below does the same.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public ChannelInfo getChannelInfo() {
		// Reads the instance config; for EmptyChannelInterfaceImpl this is a blank config whose
		// fields are all null.
		return packageInfo.getChannelInfo();
	}

	/**
	 * 该用户在该游戏选过的区服
	 */
	@Override
	public void getServerList(Context context, String gameId, final GetServerListCallback getServerListCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("gameId", gameId);
		post(serverUrl("server/list"), params, json -> {
			if (json.getIntValue("code") == 0) {
				// zones is passed on as raw text without parsing.
				getServerListCallback.onSuccess(json.getString("zones"));
			} else {
				getServerListCallback.onFail(json.getString("msg"));
			}
		});
	}

	/**
	 * 上传最近一次用户数据中的区服 id 和角色 id
	 */
	@Override
	public void selectServer(Context context, String gameId, final SelectServerCallback selectServerCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("gameId", gameId);
		// A missing ZONE_ID or ROLE_ID is sent as the text null by doPost.
		params.put("zoneId", userExtData.get("ZONE_ID"));
		params.put("roleId", userExtData.get("ROLE_ID"));
		post(serverUrl("server/select"), params, json -> {
			LogUtil.d(LogUtil.TAG, "selectServer: " + json);
			// A null callback is allowed; the reply is then only logged.
			if (selectServerCallback == null) {
				return;
			}
			if (json.getIntValue("code") == 0) {
				selectServerCallback.onSuccess(json.toJSONString());
			} else {
				selectServerCallback.onFail(json.getString("msg"));
			}
		});
	}

	@Override
	public int getBalance() {
		String balance = userExtData.get("BALANCE");
		// Example: BALANCE 250 gives 250; null or empty gives 0; a non-numeric value throws
		// NumberFormatException.
		return Strings.isNullOrEmpty(balance) ? 0 : Integer.parseInt(balance);
	}

	@Override
	public String getSdkVersion() {
		return SDK_VERSION;
	}

	@Override
	public String getMetaDataConfig(Context context, String metaDataConfigName) {
		try {
			Object value = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.get(metaDataConfigName);
			// Any meta-data type becomes text, so an integer 42 gives "42"; an absent key gives
			// null, as does NameNotFoundException.
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Override
	public void setBindPhoneCallback(BindPhoneCallback bindPhoneCallback) {
		this.bindPhoneCallback = bindPhoneCallback;
	}

	@Override
	public void setServerPayCallback(ServerPayCallback serverPayCallback) {
		this.serverPayCallback = serverPayCallback;
	}

	@Override
	public ServerPayCallback getServerPayCallback() {
		return serverPayCallback;
	}

	/**
	 * 本渠道没有特定功能
	 */
	@Override
	public Map<Integer, String> getSpecialFunctionCodes() {
		// Returns a new empty map on each call, so hasFunctionCode is false for every code unless
		// a subclass overrides this.
		return new HashMap<Integer, String>();
	}

	@Override
	public boolean hasFunctionCode(int specialFunctionCode) {
		return getSpecialFunctionCodes().containsKey(specialFunctionCode);
	}

	@Override
	public void invokeSpecialFunction(int specialFunctionCode, Object... extra) {
		// Unknown codes are only logged, and known codes also do nothing here, so subclasses
		// override this to act on them.
		if (!hasFunctionCode(specialFunctionCode)) {
			LogUtil.w("不支持的特定功能码: " + specialFunctionCode);
		}
	}

	@Override
	public void getProductInfo(List<String> productIds, ProductCallback productCallback) {
		// Fails at once, on the caller's thread, before the method returns; the sharing and
		// short-term methods below behave the same way.
		productCallback.onFail(NOT_SUPPORTED);
	}

	@Override
	public void reportData(String eventName, Map<String, String> eventInfo) {
		// The copy leaves the caller's map unchanged; ACTION overwrites any ACTION key it already
		// had.
		Map<String, String> data = new HashMap<String, String>(eventInfo);
		data.put("ACTION", eventName);
		EquipmentDataSender.send(data);
	}

	@Override
	public void facebookShare(FacebookShareType type, String content, FacebookShareCallback facebookShareCallback) {
		facebookShareCallback.onFail(NOT_SUPPORTED);
	}

	@Override
	public void facebookShare(FacebookShareType type, FaceBookShareData faceBookShareData,
			FacebookShareCallback facebookShareCallback) {
		facebookShareCallback.onFail(NOT_SUPPORTED);
	}

	@Override
	public void supportShortterm(ThirdPayCallback thirdPayCallback) {
		thirdPayCallback.onFail(NOT_SUPPORTED);
	}

	@Override
	public Map<String, String> getSupportLanguages(Activity activity) {
		// No languages are offered, and switchLanguage returns false to match.
		return new HashMap<String, String>();
	}

	@Override
	public boolean switchLanguage(Activity activity, String key) {
		return false;
	}

	@Override
	public void getRealNameAuth(Activity activity, RealNameAuthCallBack realNameAuthCallBack, boolean loginFlag) {
		// notSupport is called at once, whatever loginFlag says.
		realNameAuthCallBack.notSupport();
	}
}
