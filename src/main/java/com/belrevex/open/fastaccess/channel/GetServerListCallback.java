/*
 * Answer to getServerList on the main thread: the zones text or the server's msg.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 区服列表回调，onSuccess 得到该用户选过的区服（JSON 数组）
 */
public interface GetServerListCallback {
	void onSuccess(String msg);

	void onFail(String msg);
}
