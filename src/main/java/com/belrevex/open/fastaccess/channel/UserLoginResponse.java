/*
 * Bean that validateSid fills with fastjson's toJavaObject from the login/validate reply, so field
 * names must match the reply's JSON keys. uid is copied into the SDK's state and into BI_CLIENTID
 * before the object reaches ILoginResponse.success; the other fields reach the caller unchanged.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.Map;

/**
 * SDK 服务器登录验证的结果
 */
public class UserLoginResponse {
	private String accessToken;
	private Long uid;
	private String channel;
	private String nickName;
	private String channelUid;
	private Map<String, Object> extendInfo;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getChannelUid() {
		return channelUid;
	}

	public void setChannelUid(String channelUid) {
		this.channelUid = channelUid;
	}

	public Map<String, Object> getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(Map<String, Object> extendInfo) {
		this.extendInfo = extendInfo;
	}
}
