/*
 * Receives the BI reply re-serialised as JSON text, on the main thread.
 */
package com.belrevex.open.fastaccess.channel.bi;

/**
 * BI 报送结果，resp 为服务器的回复
 */
public interface SendBICallback {
	void onResult(String resp);
}
