package com.belrevex.open.fastaccess.channel;

/**
 * 绑定手机号回调，本渠道只保存
 */
public interface BindPhoneCallback {
}
