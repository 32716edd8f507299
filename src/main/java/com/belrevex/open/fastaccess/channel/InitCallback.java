/*
 * Stored by applicationInit so the channel can report its SDK initialisation.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 初始化回调
 */
public interface InitCallback {
	void onInitSuccess(String msg);

	void onInitFail(String msg);
}
