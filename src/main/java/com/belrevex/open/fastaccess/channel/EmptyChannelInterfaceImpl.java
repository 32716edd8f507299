/*
 * Fallback that getCurrentSingleton returns when the channel class cannot be built. The
 * channel-specific methods only log a warning, while the inherited ones still run.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * 渠道实现创建之前使用的空实现：渠道功能只记录 SDK 未初始化
 */
public class EmptyChannelInterfaceImpl extends AbstractChannelInterfaceImpl {

	/**
	 * One shared instance; getCurrentSingleton returns it on failure without caching it.
	 */
	public static final EmptyChannelInterfaceImpl EMPTY_IMPL = new EmptyChannelInterfaceImpl();

	private EmptyChannelInterfaceImpl() {
		// A blank config: getChannelInfo returns a ChannelInfo with every field null, so productId
		// and channel go out as the text null.
		super(new BuildPackageInfo());
	}

	private static void notInitialized(String method) {
		LogUtil.w(method + ": SDK 未初始化");
	}

	@Override
	public void applicationInit(Context context) {
		notInitialized("applicationInit");
	}

	@Override
	public void login(Context context, Object customParam) {
		notInitialized("login");
	}

	@Override
	public void logout(Context context, Object customParam) {
		notInitialized("logout");
	}

	@Override
	public void switchAccount(Context context) {
		notInitialized("switchAccount");
	}

	@Override
	public void exit(Context context, Object customParam, ExitCallback exitCallback) {
		notInitialized("exit");
	}

	@Override
	public void pay(Context context, PayParams params, PayCallback callback) {
		notInitialized("pay");
	}

	@Override
	protected void onSaveCallbackInfoSuccess(Context context, String orderId, PayParams params) {
		notInitialized("onSaveCallbackInfoSuccess");
	}
}
