package com.belrevex.open.fastaccess.channel.callback;

/**
 * 脸书分享类型，本渠道没有
 */
public enum FacebookShareType {
}
