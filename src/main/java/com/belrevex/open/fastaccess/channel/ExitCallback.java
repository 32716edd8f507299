/*
 * Two ways an exit can end, each reported with a message from the channel.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 退出回调
 */
public interface ExitCallback {
	void onExitSuccess(String msg);

	void onCustomExit(String msg);
}
