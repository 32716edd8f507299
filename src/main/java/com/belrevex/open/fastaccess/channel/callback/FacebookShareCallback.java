/*
 * Both facebookShare defaults call onFail with "not supported" right away.
 */
package com.belrevex.open.fastaccess.channel.callback;

/**
 * 本渠道不支持该功能，只回调 onFail
 */
public interface FacebookShareCallback {
	void onFail(String msg);
}
