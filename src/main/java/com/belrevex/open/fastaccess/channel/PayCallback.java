/*
 * onFail gets the server's msg when order/save fails; the channel reports the other results.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 支付回调
 */
public interface PayCallback {
	void onSuccess(String msg);

	void onFail(String msg);
}
