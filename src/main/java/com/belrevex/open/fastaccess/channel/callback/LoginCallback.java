/*
 * Held by the channel base as loginCallback; the deprecated channel.LoginCallback extends it.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

/**
 * 登录回调
 */
public interface LoginCallback {
	void onLoginSuccess(UserLoginResponse response);

	void onLoginFailed(String msg);

	void onLogout(Object... args);
}
