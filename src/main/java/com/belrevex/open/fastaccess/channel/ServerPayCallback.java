package com.belrevex.open.fastaccess.channel;

/**
 * 服务器充值回调，本渠道只保存
 */
public interface ServerPayCallback {
}
