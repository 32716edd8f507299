/*
 * Groups the SDK's own BI actions; each constant carries a fixed code string that getPhylum
 * returns unchanged.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 用户扩展数据的 key，以及 SDK 自己发送的 BI 事件
 */
public class UserExtDataKeys {
	public enum Action {
		invoke_channel_login("11"), channel_login_callback("12"), exit_stop("13");

		private final String phylum;

		Action(String phylum) {
			this.phylum = phylum;
		}

		public String getPhylum() {
			return phylum;
		}
	}
}
