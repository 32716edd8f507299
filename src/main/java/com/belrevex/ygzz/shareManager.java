/*
 * Bridges a cocos2d-x game's native code to ShareSDK for QQ and Wechat login and sharing. prepare
 * stores the application context and initialises MobSDK, and must run before dologin or doshare.
 * Both of those first call isClientValid to see whether the target app is installed; if it is not,
 * they report through clientInvalid and return false. Otherwise they register a listener, start
 * the SDK flow and return true before any result exists. Each listener outcome is queued onto the
 * Cocos2dx GL thread and handed to a native callback, with login profile fields staged in the
 * public static strings.
 */
package com.belrevex.ygzz;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class shareManager {
    /**
     * Profile fields from the latest successful login; onComplete resets all four to empty before
     * filling them, so a key missing from the response leaves its field empty.
     */
    public static String nickname = "";
    public static String gender = "";
    public static String headimg = "";
    public static String openid = "";

    /**
     * Result codes sent to the native callbacks; Begin is used only by clientInvalid.
     */
    interface C2DXResponseState
    {
        int C2DXResponseStateBegin = 0;
        int C2DXResponseStateSuccess = 1;
        int C2DXResponseStateFail = 2;
        int C2DXResponseStateCancel = 3;
    };

    /**
     * Platform codes that arrive as arguments and are passed back unchanged in onloginCallBack;
     * OnkeyShare skips the client check and fixes no share platform.
     */
    interface C2DXPlat
    {
        int QQPlat = 24;
        int WechatPlat = 22;
        int WechatMonents = 23;
        int OnkeyShare = 888;
    };

    /**
     * Implemented in native code; the listeners below call these only from inside queueEvent
     * runnables.
     */
    private static native void onloginCallBack(int aactionState, int aplatform, String nickName, String aguid,String headImgUrl,String openId);
    private static native void onShareCallBack(int aactionState);
    private static native void isClientEnable(int aactionState);
    private static Context context;
    /**
     * Platform of the latest dologin call; onComplete reads its stored user id for QQ.
     */
    private static Platform loginplat;

    private static Activity m_activity;

    /**
     * Must run before dologin or doshare, because doshare passes the stored context to oks.show.
     */
    public static void prepare(Activity activity) {
        m_activity = activity;
        context = Cocos2dxActivity.getContext().getApplicationContext();

        MobSDK.init(context,"YOUR_MOB_APP_KEY","YOUR_MOB_APP_SECRET");
    }

    /**
     * Starts an asynchronous login; true only means the SDK flow was launched, and the outcome
     * arrives later through onloginCallBack.
     */
    public static boolean dologin(final int platType)
    {
        boolean clientValid = isClientValid(platType);
        if(!clientValid)
        {
            clientInvalid();
            return false;
        }
        System.out.println("coongame dologin:" + platType);

        if(C2DXPlat.QQPlat == platType)
            loginplat = ShareSDK.getPlatform(QQ.NAME);
        else if(C2DXPlat.WechatPlat== platType)
            loginplat = ShareSDK.getPlatform(Wechat.NAME);

        loginplat.setPlatformActionListener(new PlatformActionListener(){
            @Override
            public void onError(Platform platform, int i, Throwable throwable)
            {
                System.out.println("coongame onError begin");
                throwable.printStackTrace();

                // queueEvent makes the native call run on the cocos2d-x GL thread instead of the
                // thread that delivered the listener event.
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
                    @Override
                    public void run()
                    {
                        System.out.println("coongame onComplete runOnUiThread");
                        // A failure carries empty strings in every profile slot.
                        onloginCallBack(C2DXResponseState.C2DXResponseStateFail,platType,"","","","");
                    }
                });

                System.out.println("coongame onError end");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap){
                System.out.println("coongame onComplete begin");

                for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                    Object key = entry.getKey();
                    Object val = entry.getValue();
                    System.out.println(key + "： " + val);
                }
                System.out.println("coongame onComplete end");

                // Cleared first so values from an earlier login never carry into this one.
                nickname = "";
                gender = "";
                headimg = "";
                openid = "";

                // Each platform names its fields differently: QQ uses gender and figureurl_qq_1,
                // Wechat uses sex and headimgurl. String.valueOf turns a key that is present but
                // null into the text "null".
                if(C2DXPlat.QQPlat == platType) {

                    if (hashMap.containsKey("nickname"))
                        nickname = String.valueOf(hashMap.get("nickname"));
                    if (hashMap.containsKey("gender"))
                        gender = String.valueOf(hashMap.get("gender"));
                    if (hashMap.containsKey("figureurl_qq_1"))
                        headimg = String.valueOf(hashMap.get("figureurl_qq_1"));

                     // For QQ the id comes from the platform's stored user id rather than from the
                     // response map.
                     openid = String.valueOf(loginplat.getDb().getUserId());
                }
                else if(C2DXPlat.WechatPlat== platType){
                    if (hashMap.containsKey("nickname"))
                        nickname = String.valueOf(hashMap.get("nickname"));
                    if (hashMap.containsKey("sex"))
                        gender = String.valueOf(hashMap.get("sex"));
                    if (hashMap.containsKey("headimgurl"))
                        headimg = String.valueOf(hashMap.get("headimgurl"));
                    // For Wechat the unionid becomes openid; for example, a map {nickname=A,
                    // sex=1, headimgurl=U, unionid=X} yields nickname A, gender 1, headimg U,
                    // openid X.
                    if (hashMap.containsKey("unionid"))
                        openid = String.valueOf(hashMap.get("unionid"));
                }

                // The runnable reads the static fields when it runs on the GL thread and passes
                // them in the order nickname, gender, headimg, openid.
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
                    @Override
                    public void run()
                    {
                        System.out.println("coongame onComplete runOnUiThread");
                        onloginCallBack(C2DXResponseState.C2DXResponseStateSuccess, platType, nickname, gender, headimg,
                                openid);
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                System.out.println("coongame onCancel end");
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
                    @Override
                    public void run()
                    {
                        System.out.println("coongame onComplete runOnUiThread");
                        onloginCallBack(C2DXResponseState.C2DXResponseStateCancel, platType, "", "", "", "");
                    }
                });
            }
        });
        // Starts the SDK user-info request; its result reaches the listener set above.
        loginplat.showUser(null);
        return true;
    }

    /**
     * Opens the share UI with the given content; as with dologin, true means only that it was
     * started, and the result comes later through onShareCallBack.
     */
    public static boolean doshare(int platform,String content, String imageUrl, String title, String url) {
        boolean clientValid = isClientValid(platform);
        if(!clientValid)
        {
            clientInvalid();
            return false;
        }

        // Stays null for OnkeyShare (888), so setPlatform is skipped and no single platform is
        // fixed.
        String platformname = null;
        if(C2DXPlat.QQPlat == platform)
            platformname = QQ.NAME;
        else if(C2DXPlat.WechatPlat== platform)
            platformname = Wechat.NAME;
        else if(C2DXPlat.WechatMonents == platform)
            platformname = WechatMoments.NAME;

        // Every field is set on this one OnekeyShare; for WechatMonents the later
        // setTitle(content) replaces title, so the share text becomes the headline.
        OnekeyShare oks = new OnekeyShare();
//分享平台
        if(platformname != null)
            oks.setPlatform(platformname);
//关闭sso授权
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setSilent(true);
        oks.disableSSOWhenAuthorize();
        //设置QQ好友消息标题
        oks.setTitle(title);
        //设置QQ好友的链接(点击后打开的链接）
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(content);
        // 图片的网络地址
        oks.setImageUrl(imageUrl);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        //QQ空间的分享内容
        oks.setSite("妖怪正传");
        //QQ空间的跳转链接
        oks.setSiteUrl(url);
        //微信
        oks.setVenueName("妖怪正传");
        //朋友圈
        if(C2DXPlat.WechatMonents == platform)
            oks.setTitle(content);

        // Share outcomes are reduced to a state code; onComplete ignores the result map.
        oks.setCallback(new PlatformActionListener(){
            @Override
            public void onError(Platform platform, int i, Throwable throwable)
            {
                System.out.println("coongame share onError begin");
                throwable.printStackTrace();

                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
                    @Override
                    public void run()
                    {
                        System.out.println("coongame onComplete runOnUiThread");
                        onShareCallBack(C2DXResponseState.C2DXResponseStateFail);
                    }
                });

                System.out.println("coongame share onError end");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap){
                System.out.println("coongame onComplete share begin");
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
                    @Override
                    public void run()
                    {
                        System.out.println("coongame onComplete runOnUiThread");
                        onShareCallBack(C2DXResponseState.C2DXResponseStateSuccess);
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                System.out.println("coongame share onCancel end");
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
                    @Override
                    public void run()
                    {
                        System.out.println("coongame onComplete runOnUiThread");
                        onShareCallBack(C2DXResponseState.C2DXResponseStateCancel);
                    }
                });
            }
        });

        // 启动分享GUI
        oks.show(context);

        // Reached once oks.show returns, before the user has finished sharing.
        return true;
    }

    /**
     * Asks ShareSDK whether the platform's client app is installed; WechatMonents checks the
     * Wechat client, and OnkeyShare returns true without any check.
     */
    public static boolean isClientValid(final int platType)
    {
        Platform platform = null;
        if(C2DXPlat.QQPlat == platType)
            platform = ShareSDK.getPlatform(QQ.NAME);
        else if(C2DXPlat.WechatPlat== platType)
            platform = ShareSDK.getPlatform(Wechat.NAME);
        else if(C2DXPlat.WechatMonents == platType)
            platform = ShareSDK.getPlatform(Wechat.NAME);
        else if(C2DXPlat.OnkeyShare == platType)
        {
            return true;
        }

        // isAuthValid is only logged; the return value depends on the client check alone.
        System.out.println("coongame onComplete isAuthValid" + platform.isAuthValid());
        System.out.println("coongame onComplete isClientValid" + platform.isClientValid());

        return  platform.isClientValid();
    }

    /**
     * Tells native code, on the GL thread, that the required client app is unavailable by sending
     * the Begin state (0) to isClientEnable.
     */
    public static void clientInvalid()
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable(){
            @Override
            public void run()
            {
                System.out.println("coongame onComplete clientInvalid");
                isClientEnable(C2DXResponseState.C2DXResponseStateBegin);
            }
        });
    }
}
