/* Stand-in for ShareSDK (see cn.sharesdk.framework.ShareSDK): the Wechat Moments platform's name. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
