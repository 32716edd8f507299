/*
 * The getRealNameAuth default calls only notSupport, whatever loginFlag says.
 */
package com.belrevex.open.fastaccess.channel.callback;

/**
 * 实名认证查询回调
 */
public interface RealNameAuthCallBack {
	void onSuccess(Boolean isAdult, Integer age, String name);

	void onFail(String msg);

	void notSupport();
}
