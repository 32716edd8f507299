/*
 * Stand-in for the ShareSDK sign-in and sharing service, which cannot be had here.
 * A platform is known by its name and the package of its client app.
 */
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name)) {
            return new Platform(name, "com.tencent.mobileqq");
        } else if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
            return new Platform(name, "com.tencent.mm");
        }
        return null;
    }
}
