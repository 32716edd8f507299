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
import com.belrevex.open.fastaccess.channel.permission.Permission;
import com.belrevex.open.fastaccess.channel.pojo.FaceBookShareData;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.proxy.HandlerThreadRunner;
import com.belrevex.open.fastaccess.proxy.JniHelper;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 入口工具类
 * 
 * 需用用户自己实现：InitCallback,LoginCallback,PayCallback,ExitCallback
 * 
 *
 */
public class FastSdk {
	
	public static final String CURRENT_VERSION_CODE = "currentVersionCode";
	
	public static final String CRASH_REPORT_APP_ID = "crashReportAppID";
	
	public static final String XG_V2_ACCESS_ID = "xg_v2_access_id";
	
	public static final String XG_V2_ACCESS_KEY = "xg_v2_access_key";

	/**
	 * Single implementation shared by every static entry point. It is set by the context-taking
	 * getter or by init.
	 */
	private static ChannelInterface channelInterface;

	/**
	 * Resolves lazily, once. Later calls return the same instance whatever context is passed.
	 */
	private static synchronized ChannelInterface getChannelInterface(Context context) {
		if (channelInterface == null) {
			channelInterface = AbstractChannelInterfaceImpl.getCurrentSingleton(context);
		}
		return channelInterface;
	}

	/**
	 * @see #initWithParms(Context,java.util.Map)
	 * @param context
	 * @deprecated
	 */
	@Deprecated
	public static synchronized void init(Context context) {
		// A null runner means only the implementation is resolved, and no JniHelper preparation
		// happens.
		init(context, null);
	}
	
	/**
	 * 初始化：获取当前渠道的 {@link ChannelInterface} 实现类，给到渠道sdk初始化所需参数
	 * @param context
	 * @param parms 渠道sdk初始化所需参数
	 * @deprecated
	 */
	@Deprecated
	public static synchronized void initWithParms(Context context, Map<String, String> parms) {
		// Stored statically before init so the implementation can read it. Each call overwrites
		// the previous parameters.
		AbstractChannelInterfaceImpl.parms = parms;
		init(context);
	}
	
	/**
	 * 初始化：获取当前渠道的 {@link ChannelInterface} 实现类，给到渠道sdk初始化所需参数
	 * @param context
	 * @param runner
	 * @param parms 渠道sdk初始化所需参数
	 * @deprecated
	 */
	@Deprecated
	public static synchronized void initWithParms(Context context, HandlerThreadRunner runner, Map<String,String> parms) {
		AbstractChannelInterfaceImpl.parms = parms;
		init(context, runner);
	}
	
	/**
	 * 初始化：获取当前渠道的 {@link ChannelInterface} 实现类 
	 * @param context
	 * @param runner GLSurfaceView所在线程的工具类 {@link HandlerThreadRunner} 的实现类,
	 * 不为空时在该线程中完成 JniHelper 的准备
	 * @deprecated
	 */
	@Deprecated
	public static synchronized void init(final Context context, HandlerThreadRunner runner) {
		LogUtil.d("fastaccess", "init 接口调用！");
		channelInterface = getChannelInterface(context);
		// With a runner, JniHelper is prepared on the runner's thread. The context must then be an
		// Activity because of the cast.
		if (runner != null) {
			channelInterface.setGLRunner(runner);
			runner.runOnThread(new Runnable() {

				@Override
				public void run() {
					JniHelper.prepared((Activity) context, channelInterface);
				}
			});
		}
	}
	
	/**
	 * 获取 {@link ChannelInterface}, 不要缓存此方法的返回值
	 * 
	 * @return
	 * @see {@link #getChannelInterface(Context)}
	 * @deprecated 
	 */
	@Deprecated
	public static ChannelInterface getChannelInterface() {
		// This getter never creates the implementation. Until some context-taking method has run,
		// callers get EMPTY_IMPL, and calls made now do not reach the real channel later.
		if (channelInterface == null) {
			return EmptyChannelInterfaceImpl.EMPTY_IMPL;
		} else {
			return channelInterface;
		}
	}

	/**
	 * 在 Activity 的 onCreate 中调用
	 * 
	 * @param context
	 */
	public static void onCreate(Context context) {
		getChannelInterface(context).onCreate(context);
	}

	/**
	 * 初始化 异步初始化，初始化完成时回调传入的 {@link InitCallback}
	 * 
	 * @param activity
	 * @param initCallback
	 *          初始化完成的回调（您的游戏中一定要等初始化完成后，调用登录接口）
	 */
	public static void onCreate(final Activity activity, final InitCallback initCallback) {
		getChannelInterface(activity).onCreate(activity, initCallback);
	}

    /**
     * 定义登录回调
     * @param loginCallback
     */
    public static void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback) {
        // Uses the context-free getter, so the callback must be set after init or onCreate.
        // Otherwise it goes to the empty implementation.
        getChannelInterface().setLoginCallback(loginCallback);
    }
	/**
	 *  应用初始化
     *  必选在 Activity 生命周期开始之前调用，否则可能会出现sdk无法使用的问题
	 *  @deprecated
	 * @param context
	 * @param initCallback
	 * @param loginCallback
	 * @param payCallback
	 */
	@Deprecated
	public static void applicationInit(Context context,InitCallback initCallback, LoginCallback loginCallback,
									   PayCallback payCallback) {
		getChannelInterface(context).applicationInit(context, initCallback, loginCallback, payCallback);
	}

	/**
	 * 应用初始化
	 * 必选在 Activity 生命周期开始之前调用，否则可能会出现sdk无法使用的问题
	 * @param context
	 * @param initCallback
	 * @param payCallback
	 */
	@Deprecated
	public static void applicationInit(Context context,InitCallback initCallback, PayCallback payCallback) {
		getChannelInterface(context).applicationInit(context, initCallback, payCallback);
	}

	/**
	 * 获取推送接口
	 * @param context 传application
	 * @return
	 */
	public static PushInterface getPushInterface(Context context) {
		return getChannelInterface(context).getPushInterface(context);
	}

	/**
	 * 获取BI接口
	 * @param context
	 * @return
	 */
	public static BiInterface getBiInterface(Context context) {
		return getChannelInterface(context).getBiInterface(context);
	}

	/**
	 * 登录
	 * 
	 * @param context
	 * @param param
	 */
	public static void login(Context context, Object param) {
		getChannelInterface(context).login(context, param);
	}
    /**
     * 登录
     *
     * @param context
     * @param param
     */
    public static void login(Context context, Object param, OnMaintenanceCallback onMaintenanceCallback) {
        getChannelInterface(context).login(context, param, onMaintenanceCallback);
    }
	/**
	 * 注销
	 * 
	 * @param context
	 * @param param
	 */
	public static void logout(Context context, Object param) {
		getChannelInterface(context).logout(context, param);
	}

	/**
	 * 退出
	 * 
	 * @param context
	 * @param param
	 * @param exitCallback
	 */
	public static void exit(Context context, Object param, ExitCallback exitCallback) {
		getChannelInterface(context).exit(context, param, exitCallback);
	}

	/**
	 * 账户中心
	 * 
	 * @param context
	 * @param param
	 */
	public static void accountManage(Context context, Object param) {
		getChannelInterface(context).accountManage(context, param);
	}

	/**
	 * 是否支持账户中心
	 * 
	 * @return
	 */
	public static boolean hasAccountManage() {
		// Answers from the empty implementation if no context-taking method has run yet.
		return getChannelInterface().hasAccountManage();
	}

	/**
	 * 社区
	 * 
	 * @param context
	 * @param param
	 */
	public static void community(Context context, Object param) {
		getChannelInterface(context).community(context, param);
	}

	/**
	 * 是否支持社区
	 * 
	 * @return
	 */
	public static boolean hasCommunity() {
		return getChannelInterface().hasCommunity();
	}

	/**
	 * 客户服务
	 * 
	 * @param context
	 */
	public static void customerService(Context context) {
		getChannelInterface(context).customerService(context);
	}

	/**
	 * 是否支持客户服务
	 * 
	 * @return
	 */
	public static boolean hasCustomerService() {
		return getChannelInterface().hasCustomerService();
	}

	/**
	 * 支付
	 * 
	 * @param context
	 * @param productName
	 * @param price
	 *          单位分
	 * @param orderId
	 */
	@Deprecated
	public static void pay(Context context, String productName, Integer price, String orderId) {
		getChannelInterface(context).pay(context, productName, price, orderId);
	}

	/**
	 * 支付
	 * 
	 * @param context
	 * @param productId
	 * @param productName
	 * @param price
	 *          单位分
	 * @param orderId
	 * @deprecated 请使用 {@link #pay(Context, PayParams, PayCallback)}
	 */
	@Deprecated
	public static void pay(Context context, String productId, String productName, Integer price, String orderId) {
		getChannelInterface(context).pay(context, productId, productName, price, orderId);
	}

	/**
	 * 支付
	 * 
	 * @param context
	 * @param payParams
     * @param payCallback
	 */
	public static void pay(Context context, PayParams payParams, PayCallback payCallback) {
		getChannelInterface(context).pay(context, payParams, payCallback);
	}



	/**
	 * 设置用户扩展数据
	 * 
	 * @param context
	 * @param userExtData
	 * 
	 * @see UserExtDataKeys
	 */
	public static void setUserExtData(Context context, Map<String, String> userExtData) {
		getChannelInterface(context).setUserExtData(context, userExtData);
	}

	/**
	 * 以下生命周期方法，也是在activity（跟同等级）中用以相同方法的时机
	 * 
	 * @param context
	 */

	public static void onDestroy(Context context) {
		// Lifecycle calls with a context resolve the implementation if needed. They should mirror
		// the Activity callbacks of the same name.
		getChannelInterface(context).onDestroy(context);
	}

	public static void onPause(Context context) {
		getChannelInterface(context).onPause(context);
	}

	public static void onRestart(Context context) {
		getChannelInterface(context).onRestart(context);
	}

	public static void onResume(Context context) {
		getChannelInterface(context).onResume(context);
	}

	public static void onStop(Context context) {
		getChannelInterface(context).onStop(context);
	}

	public static void onStart(Context context) {
		getChannelInterface(context).onStart(context);
	}

	public static void onConfigurationChanged(Context context, Configuration newConfig) {
		getChannelInterface(context).onConfigurationChanged(context, newConfig);
	}

	public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		getChannelInterface(context).onActivityResult(context, requestCode, resultCode, data);
	}

	/**
	 * This and the following forwards use the context-free getter. They reach the real channel
	 * only after the implementation has been resolved.
	 */
	public static void onNewIntent(Intent intent) {
		getChannelInterface().onNewIntent(intent);
	}

	public static void onSaveInstanceState(Bundle outState) {
		getChannelInterface().onSaveInstanceState(outState);
	}

	public static void onBackPressed() {
		getChannelInterface().onBackPressed();
	}

	public static boolean dispatchKeyEvent(KeyEvent keyEvent) {
		return getChannelInterface().dispatchKeyEvent(keyEvent);
	}

	public static boolean dispatchTouchEvent(MotionEvent motionEvent) {
		return getChannelInterface().dispatchTouchEvent(motionEvent);
	}

	/**
	 * Android 6.0动态申请权限的回调
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		getChannelInterface().onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	/**
	 * Before initialisation this returns the empty implementation's channel info.
	 */
	public static ChannelInfo getChannelInfo(){
		return getChannelInterface().getChannelInfo();
	}

	/**
	 * 获取区服列表
	 * @param context
	 * @param gameId 游戏id
	 * @param getServerListCallback
	 */
	public static void getServerList(Context context, String gameId, GetServerListCallback getServerListCallback){
		getChannelInterface(context).getServerList(context, gameId, getServerListCallback);
	}

	/**
	 * 上传选定的区服id和角色id
	 * @param context
	 * @param gameId
	 * @param selectServerCallback
	 */
	public static void selectServer(Context context, String gameId, SelectServerCallback selectServerCallback){
		getChannelInterface(context).selectServer(context, gameId, selectServerCallback);
	}

	/**
	 * 获取余额
	 * @return
	 */
	public static int getBalance(){
		return getChannelInterface().getBalance();
	}

	/**
	 * SDK版本号
	 * @return
	 */
	public static String getSdkVersion(){
		return getChannelInterface().getSdkVersion();
	}


	/**
	 * 通用方式，获得在AndroidManifest.xml下定义的meta-data信息
	 * @param activity
	 * @param metaDataConfigName
	 * @return
	 */
	public static String getMetaDataConfig(Context activity,String metaDataConfigName){
		return getChannelInterface(activity).getMetaDataConfig(activity,metaDataConfigName);
	}

    /**
     * 绑定手机号回调
     * @param bindPhoneCallback
     */
	public static void setBindPhoneCallback(BindPhoneCallback bindPhoneCallback) {
        // Like the login callback, this is lost if set before the implementation exists.
        getChannelInterface().setBindPhoneCallback(bindPhoneCallback);
    }

    /**
     * 设置服务器充值回调
     */
    public static void setServerPayCallback(ServerPayCallback serverPayCallback) {
        getChannelInterface().setServerPayCallback(serverPayCallback);
    }

    /**
     * 获取服务器充值回调
     */
    public static ServerPayCallback getServerPayCallback() {
        return getChannelInterface().getServerPayCallback();
    }

	/**
	 * 获取所有特定功能码
	 * @return
	 */
	public static Map<Integer, String> getSpecialFunctionCodes(){
		return getChannelInterface().getSpecialFunctionCodes();
	}

	/**
	 * 是否有支持有 特定功能回调
	 * @param specialFunctionCode
	 * @return
	 */
	public static boolean hasFunctionCode(int specialFunctionCode) {
	    return getChannelInterface().hasFunctionCode(specialFunctionCode);
	}

	/**
	 * 调用特定功能回调
	 * @param specialFunctionCode
	 * @param extra
	 */
	public static void invokeSpecialFunction(int specialFunctionCode, Object... extra) {
	    // With no extras, the implementation receives an empty array, not null.
	    getChannelInterface().invokeSpecialFunction(specialFunctionCode, extra);
	}

	/**
	 * 获取商品信息
	 * 
	 * @param productIds
	 * @param productCallback
	 */
	public static void getProductInfo(List<String> productIds, ProductCallback productCallback) {
		getChannelInterface().getProductInfo(productIds, productCallback);
	}

	/**
	 * 数据打点
	 * 
	 * @param eventName
	 * @param eventInfo
	 */
	public static void reportData(String eventName, TreeMap<String, String> eventInfo) {
		// TreeMap keeps the event keys in sorted order when they are passed on.
		getChannelInterface().reportData(eventName, eventInfo);
	}

    /**
     * 脸书文本分享
     * @param type
     * @param content
     * @param facebookShareCallback
     */
	public static void facebookShare(FacebookShareType type, String content,FacebookShareCallback facebookShareCallback){
        getChannelInterface().facebookShare(type,content,facebookShareCallback);
    }

    /**
     * 脸书分享
     * @param type
     * @param faceBookShareData
     * @param facebookShareCallback
     */
	public static void facebookShare(FacebookShareType type,FaceBookShareData faceBookShareData, FacebookShareCallback facebookShareCallback){
        getChannelInterface().facebookShare(type,faceBookShareData,facebookShareCallback);
    }

    public static void supportShortterm(ThirdPayCallback thirdPayCallback){
        getChannelInterface().supportShortterm(thirdPayCallback);
    }
	/**
	 * 对当前进程设置 Android 6.0的部分权限
	 * @param permissionKey 权限key {@link Permission}
	 * @param permissionValue 权限值
	 */
	public static void setPermissions(String permissionKey ,String permissionValue){
		Permission.setPermissions(permissionKey,permissionValue);
	}
	/**
	 * 对当前进程设置 Android 6.0的部分权限
	 * @param permissionsMap
	 */
	public static void setPermissions(Map<String,String> permissionsMap){
		// A null map is ignored. Each entry is applied through the single-key overload in the
		// map's iteration order.
		if (permissionsMap!=null)
			for (Map.Entry<String,String> m:permissionsMap.entrySet())
			setPermissions(m.getKey(),m.getValue());
	}

    /**
     * 获取 sdk 支持语言列表
     * @return
     */
	public static Map<String,String> getSupportLanguages(Activity activity){
	    // These language calls take an Activity, so they also resolve the implementation if
	    // needed.
	    return getChannelInterface(activity).getSupportLanguages(activity);
    }

    /**
     * 切换到指定语言
     * @param key
     */
    public static boolean switchLanguage(Activity activity ,String key){
        return getChannelInterface(activity).switchLanguage(activity,key);
    }

    /**
     *  实名认证
     */
    public static void getRealNameAuth(Activity activity ,RealNameAuthCallBack realNameAuthCallBack,boolean loginFlag){
        getChannelInterface(activity).getRealNameAuth(activity,realNameAuthCallBack,loginFlag);
    }
}
