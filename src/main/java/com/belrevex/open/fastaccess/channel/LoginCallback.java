package com.belrevex.open.fastaccess.channel;

/**
 * @deprecated 请使用 {@link com.belrevex.open.fastaccess.channel.callback.LoginCallback}
 */
@Deprecated
public interface LoginCallback extends com.belrevex.open.fastaccess.channel.callback.LoginCallback {
}
