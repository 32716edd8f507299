/*
 * Answer to selectServer on the main thread: the whole reply as JSON text, or msg.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 上传区服回调
 */
public interface SelectServerCallback {
	void onSuccess(String msg);

	void onFail(String msg);
}
