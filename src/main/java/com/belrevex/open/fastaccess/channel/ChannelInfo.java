/*
 * Holds one channel's id, name, productId and extendInfo as read from config, plus static BI
 * fields that the whole SDK shares.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道信息，来自打包配置。BI_* 是 BI 报送的公共字段，由 AbstractChannelInterfaceImpl.getCurrentSingleton 填入
 */
public class ChannelInfo {
	public static final Map<String, String> BI_MAP = new HashMap<String, String>();
	public static final Map<String, String> BI_EXTRA = new HashMap<String, String>();
	public static String BI_SNID;
	public static String BI_GAME_ID;
	public static String BI_METRIC;
	// 登录验证前为 "null"，发送时变为 "0"
	public static String BI_CLIENTID = "null";
	public static String BI_IP = "";
	public static String BI_DATE;

	/**
	 * id feeds BI_SNID and productId feeds BI_GAME_ID and every server request; channel also names
	 * the implementation class.
	 */
	private Integer id;
	private String channel;
	private Integer productId;
	private String extendInfo;

	/**
	 * Appends bi/ and the action to serverUrl with no separator added, so action login gives
	 * serverUrl plus bi/login; buildPackageInfo must already be loaded.
	 */
	public static String getBiUrl(String action) {
		return AbstractChannelInterfaceImpl.buildPackageInfo.getServerUrl() + "bi/" + action;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}
}
