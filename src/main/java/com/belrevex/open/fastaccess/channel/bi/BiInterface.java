package com.belrevex.open.fastaccess.channel.bi;

/**
 * BI 接口
 */
public interface BiInterface {
	/**
	 * 把 counter 和 json 数据发送到 BI 地址，结果在主线程回调
	 */
	void sendBIData(String counter, String data, SendBICallback callback);
}
