/*
 * Bean that fastjson fills from the packaging config; every server path is appended to serverUrl,
 * and channelInfo drives the BI fields and the choice of class.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 打包配置（assets/fastaccess.json）：渠道信息和 SDK 服务器地址
 */
public class BuildPackageInfo {
	/**
	 * Starts as an empty ChannelInfo, so getChannelInfo returns non-null until null is set.
	 */
	private ChannelInfo channelInfo = new ChannelInfo();
	private String serverUrl;

	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	public void setChannelInfo(ChannelInfo channelInfo) {
		this.channelInfo = channelInfo;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
}
