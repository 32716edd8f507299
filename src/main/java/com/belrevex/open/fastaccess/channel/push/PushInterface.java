package com.belrevex.open.fastaccess.channel.push;

/**
 * 推送接口，本渠道没有实现
 */
public interface PushInterface {
}
