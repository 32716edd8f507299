/*
 * Stand-in for ShareSDK's one-key share UI (see cn.sharesdk.framework.ShareSDK). It has no UI:
 * show shares the fields at once to the chosen platform. With no platform chosen there is nobody
 * to pick one from the sheet, so the share is cancelled; a missing client or nothing to share
 * (no text and no image) is an error.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private String platform;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Ignored here; in ShareSDK it picks the look of the share sheet.
     */
    public void setTheme(OnekeyShareTheme theme) {
    }

    /**
     * Ignored here; in ShareSDK it shares without showing the edit page.
     */
    public void setSilent(boolean silent) {
    }

    /**
     * Ignored here; ShareSDK uses it to authorise through a web page rather than the client app.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setVenueName(String venueName) {
        params.put("venueName", venueName);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (platform == null) {
            callback.onCancel(null, Platform.ACTION_SHARE);
            return;
        }
        Platform target = ShareSDK.getPlatform(platform);
        if (!target.isClientValid()) {
            callback.onError(target, Platform.ACTION_SHARE, new Throwable(platform + " 客户端未安装"));
        } else if (TextUtils.isEmpty((String) params.get("text")) && TextUtils.isEmpty((String) params.get("imageUrl"))) {
            callback.onError(target, Platform.ACTION_SHARE, new Throwable("没有可分享的内容"));
        } else {
            callback.onComplete(target, Platform.ACTION_SHARE, params);
        }
    }
}
