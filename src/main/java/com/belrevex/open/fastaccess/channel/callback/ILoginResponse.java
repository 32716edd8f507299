/*
 * Result of validateSid, delivered on the main thread after uid has been stored.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

/**
 * 服务器登录验证的结果
 */
public interface ILoginResponse {
	void success(UserLoginResponse response);

	void fail(String errorMsg);
}
