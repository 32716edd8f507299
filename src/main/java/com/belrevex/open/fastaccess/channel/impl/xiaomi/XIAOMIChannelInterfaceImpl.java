/*
 * Bridges the generic channel interface to the MiCommplatform game SDK: it reads credentials and a
 * consent flag from the channel extend info, gets privacy consent, then runs login, payment, exit,
 * role reporting and real-name checks through the SDK. Login and payment results arrive on SDK
 * callbacks and are posted to a Handler, which replays them on the activity's UI thread. The login
 * listener stores uid, session id and nickname, then message 10000 validates the session. Payment
 * goes pay, then saveCallbackInfo, then onSaveCallbackInfoSuccess, then message 20000. Role fields
 * from setUserExtData0 are kept for later payment extras.
 */
package com.belrevex.open.fastaccess.channel.impl.xiaomi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Every SDK call that needs an activity gets the passed Context cast to Activity, so callers must
 * pass an Activity or the cast throws ClassCastException.
 */
@SuppressLint("HandlerLeak")
public class XIAOMIChannelInterfaceImpl extends AbstractChannelInterfaceImpl implements ChannelInterface {
    /**
     * Read from the extend-info keys appId, businessId and businessKey, and passed unchanged to
     * every KSyun.report call.
     */
    private String appID;
    private String businessID;
    private String key;
    /**
     * When true, applicationInit skips the in-class consent dialog and marks the user as agreed at
     * once. It becomes false only when privacyAgreement is empty, missing or "-1".
     */
    private boolean isShowHLAgreementDialog = true;
    /**
     * All seven are set by setUserExtData0, with missing keys stored as "". Until that runs they
     * are null, and payment extras carry nulls.
     */
    private String balance, vip, roleID, roleName, serverName, roleLevel, partName;//用户余额,vip等级,角色ID,角色名,服务器名,等级,帮派
    /**
     * Created in applicationInit; login success and payment both post to it, so applicationInit
     * must run before either.
     */
    private Handler handler;
    /**
     * Set only after a validated login whose extend info has both adult and age. A null adult
     * makes getRealNameAuth report not verified.
     */
    private Integer adult,age;

    public XIAOMIChannelInterfaceImpl(BuildPackageInfo packageInfo) {
        super(packageInfo);
        JSONObject json = JSON.parseObject(packageInfo.getChannelInfo().getExtendInfo());
        this.appID = json.getString("appId");
        this.businessID = json.getString("businessId");
        this.key = json.getString("businessKey");
        String isShow = json.getString("privacyAgreement");
        // An empty or missing value and "-1" both mean false. Any other value, for example "1",
        // keeps the default true.
        if((TextUtils.isEmpty(isShow))||(TextUtils.equals("-1",isShow))){
            isShowHLAgreementDialog=false;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that calls applicationInit.
     * handleMessage still hops to the activity UI thread before acting on the message.
     */
    private void initHandler(Context context) {
        this.handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        switch (msg.what) {
                            case 10000:
                                // Posted by the login listener after code 0. Server-side session
                                // validation uses the inherited validateSid. Its extend info may
                                // carry the real-name result for getRealNameAuth, and
                                // loginCallback gets the final result either way.
                                validateSid(currentContext, new ILoginResponse() {
                                    @Override
                                    public void success(UserLoginResponse response) {
                                        Map<String, Object> extendInfo = response.getExtendInfo();
                                        // Both keys must be present, or the earlier adult/age
                                        // values are kept. The values are cast to Integer, so
                                        // other numeric types would throw here.
                                        if (extendInfo.get("adult") != null && extendInfo.get("age") != null) {
                                            adult = (Integer) extendInfo.get("adult");
                                            age = (Integer) extendInfo.get("age");
                                        }
                                        loginCallback.onLoginSuccess(response);
                                    }

                                    @Override
                                    public void fail(String errorMsg) {
                                        loginCallback.onLoginFailed(errorMsg);
                                    }
                                });
                                break;
                            case 20000:
                                // The map is built in onSaveCallbackInfoSuccess under exactly
                                // these three keys. The SDK pay call is made on the UI thread, and
                                // its exceptions are only logged, so payCallback hears nothing in
                                // that case.
                                Map<String, Object> dataMap = (HashMap<String, Object>) msg.obj;
                                Activity activity = (Activity) dataMap.get("activity");
                                MiBuyInfo miBuyInfo = (MiBuyInfo) dataMap.get("miBuyInfo");
                                OnPayProcessListener onPayProcessListener = (OnPayProcessListener) dataMap.get("onPayProcessListener");
                                try {
                                    //发起支付
                                    MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, onPayProcessListener);
                                } catch (Exception e) {
                                    Log.e("fastaccess", "MiCommplatform.getInstance().miUniPay 报错");
                                    e.printStackTrace();
                                }
                                break;
                            // Both 30000 and 40000 only forward a logout, and only when a login
                            // callback is registered.
                            case 30000:
                                if (loginCallback != null) {
                                    loginCallback.onLogout();
                                }
                                break;
                            case 40000:
                                if (loginCallback != null) {
                                    loginCallback.onLogout();
                                }
                                break;
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
    }

    @Override
    public void applicationInit(Context context) {
        // The handler must exist before any SDK callback can post to it, so it is built first.
        initHandler(context);
        if(isShowHLAgreementDialog){
            // READ_PHONE_STATE is requested only when not yet granted. onUserAgreed and the init
            // success callback follow without waiting for the permission result.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                MiCommplatform.getInstance().requestPermission(((Activity) context));
            }
            MiCommplatform.getInstance().onUserAgreed((Activity) context);
            KSyun.report(((Activity)context),appID,businessID,key,0);
            initCallback.onInitSuccess("");
        }else {
            alertUserAgreement(context);
        }

    }

    /**
     * Consent is remembered in private preferences under "userAgreementResult". The first run
     * shows a blocking dialog, and later runs take the stored true and init straight away.
     */
    private void alertUserAgreement(Context context) {
        SharedPreferences sp= context.getSharedPreferences("userAgreementResult",Context.MODE_PRIVATE);
        boolean result=sp.getBoolean("userAgreementResult", false);
        if(result)
        {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                MiCommplatform.getInstance().requestPermission(((Activity) context));
            }
            MiCommplatform.getInstance().onUserAgreed((Activity) context);
            KSyun.report(((Activity)context),appID,businessID,key,0);
            // getInstance() was already dereferenced above, so this check only guards the init
            // callback.
            if (MiCommplatform.getInstance() != null) {
                initCallback.onInitSuccess("");
            }
        }else {
            // The dialog being shown is reported as an extended user-data event through sendEq.
            sendEq("open_channel_privacy","ok","16");
            AlertDialog.Builder builder=new AlertDialog.Builder((Activity)context);
            SpannableString msp=new SpannableString("请务必审慎阅读、充分理解隐私政策各条款。您可以阅读《\u2f29\u2f76游戏服务隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
            // Characters 25 to 37 get the colour here and the click handler below, so changing the
            // message text means recomputing both ranges.
            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#4169E1")),25,37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LogUtil.e("跳转隐私协议");
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent=new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri contentUrl=Uri.parse("https://privacy.mi.com/xiaomigame-sdk/zh_CN/");
                            intent.setData(contentUrl);
                            context.startActivity(intent);
                        }
                    });

                }
            },25,37,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Scales the whole message 1.2 times, on top of the span-specific styles.
            msp.setSpan(new RelativeSizeSpan(1.2f),0,msp.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView tv=new TextView(context);
            tv.setPadding(60,50,50,10);
            tv.setText(msp);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            builder.setTitle("服务协议和隐私政策");
            builder.setView(tv);
            // Agreeing does the same steps as the stored-consent path and also saves true, so the
            // dialog is not shown again.
            builder.setPositiveButton("同意", (dialog, which) -> {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    MiCommplatform.getInstance().requestPermission(((Activity) context));
                }
                MiCommplatform.getInstance().onUserAgreed((Activity) context);
                SharedPreferences.Editor editor= sp.edit();
                editor.putBoolean("userAgreementResult",true);
                editor.apply();
                dialog.dismiss();
                KSyun.report(((Activity)context),appID,businessID,key,0);
                initCallback.onInitSuccess("");
            }).setNegativeButton("暂不同意", (dialog, which) -> {
                sendEq("cancel_channel_privacy","ok","17");
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
                KSyun.report(((Activity)context),appID,businessID,key,0);
            });
            builder.create();
            builder.setCancelable(false).show();
        }
    }

    /**
     * Packs the three values under ACTION, CLASSFIELD and PHYLUM and sends them through
     * FastSdk.setUserExtData with the current context.
     */
    private void sendEq(String action, String classField, String phylum) {
        Map<String,String> map=new HashMap<>();
        map.put("ACTION",action);
        map.put("CLASSFIELD",classField);
        map.put("PHYLUM",phylum);
        FastSdk.setUserExtData(getCurrentContext(),map);
    }

    //小米的login(context, null)中context参数必须为activity实例,否则会报错
    @Override
    public void login(Context context, Object customParam) {
        // The login invocation is reported first. The result comes back asynchronously through
        // onLoginProcessListener, not through this method.
        sendInvokeChannelLogin();
        if (MiCommplatform.getInstance()!=null){
            MiCommplatform.getInstance().miLogin((Activity) context, onLoginProcessListener);
        }

    }


    @Override
    public void pay(Context context, PayParams params, PayCallback callback) {
        this.payCallback = callback;
        // Amounts must be whole multiples of 100: 600 passes and is sent as 6 below, while 650 is
        // rejected with a toast and onFail.
        if ((params.getAmount() % 100) != 0) {
            Toast.makeText(context, "金额必须是整元", Toast.LENGTH_SHORT).show();
            callback.onFail("金额必须是整元");
        } else {
            //随机生成订单号
            String orderId = UUID.randomUUID().toString();
            // Payment goes on in onSaveCallbackInfoSuccess, which is called back with this random
            // UUID as the order id.
            saveCallbackInfo(context, orderId, params);
        }
    }

    @Override
    protected void onSaveCallbackInfoSuccess(final Context context, final String orderId, final PayParams params) {
            MiBuyInfo miBuyInfo = new MiBuyInfo();
            miBuyInfo.setCpOrderId(orderId);//订单号唯一，不为空
            // The order id also serves as the user info, so the SDK callback data can be matched
            // to the saved order.
            miBuyInfo.setCpUserInfo(orderId);
            miBuyInfo.setAmount(params.getAmount() / 100);//支付金额,之前调用支付时已经将金额转化为整元了，所以这里要除以100
            //设置支付透传参数
            Bundle mBundle = new Bundle();
            mBundle.putString("balance", balance);//用户余额
            mBundle.putString("vip", vip);//用户vip等级
            mBundle.putString("lv", roleLevel);//用户Lv
            mBundle.putString("partyName", partName);//帮派
            mBundle.putString("roleName", roleName);//角色名
            mBundle.putString("roleId", roleID);//角色id
            mBundle.putString("serverName", serverName);//区
            miBuyInfo.setExtraInfo(mBundle);//透传参数
            OnPayProcessListener onPayProcessListener = new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int errCode) {
                    Log.i("fastaccess", "xiaomiSDK 支付code=" + errCode);
                    // Only code 0 is a success. All other codes, listed or not, call onFail with
                    // "code=" plus the number.
                    switch (errCode) {
                        case 0://购买成功
                            Log.i("fastaccess", "MI_XIAOMI_PAYMENT_SUCCESS");
                            if (payCallback != null) {
                                payCallback.onSuccess(String.valueOf(errCode));
                            }
                            // The reported amount is the original value: for 600 it sends 600, not
                            // the 6 given to the SDK.
                            KSyun.report(((Activity)context),appID,businessID,key,params.getAmount());
                            break;
                        case -18003://支付失败
                            Log.i("fastaccess", "MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE code=" + errCode);
                            payCallback.onFail("code=" + errCode);
                            break;
                        case -18004://用户取消充值
                            Log.i("fastaccess", "MI_XIAOMI_GAMECENTER_ERROR_PAY_CANCEL code=" + errCode);
                            payCallback.onFail("code=" + errCode);
                            break;
                        case -18005://重复支付
                            Log.i("fastaccess", "MI_XIAOMI_PAYMENT_ERROR_PAY_REPEAT code=" + errCode);
                            payCallback.onFail("code=" + errCode);
                            break;
                        case -12://取消支付
                            Log.i("fastaccess", "MI_XIAOMI_PAYMENT_ERROR_CANCEL code=" + errCode);
                            payCallback.onFail("code=" + errCode);
                            break;
                        case -102://登录验证失败
                            Log.i("fastaccess", "MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL code=" + errCode);
                            payCallback.onFail("code=" + errCode);
                            break;
                        case -18006://正在支付中
                            Log.i("fastaccess", "MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED code=" + errCode);
                            payCallback.onFail("code=" + errCode);
                            break;
                        default:
                            Log.i("fastaccess", "购买失败 code=" + errCode);
                            payCallback.onFail("code=" + errCode);
                            break;
                    }


                }
            };

            // Keys must match the ones read in handler case 20000.
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("activity", context);
            dataMap.put("miBuyInfo", miBuyInfo);
            dataMap.put("onPayProcessListener", onPayProcessListener);
            //生成订单时必须切换回主线程
            handler.sendMessage(handler.obtainMessage(20000, dataMap));

    }

    @Override
    public void exit(final Context context, Object customParam, final ExitCallback exitCallback) {
        // An empty sessionId means no successful login this run, so the caller handles exit
        // itself. Otherwise the SDK exit flow runs.
        if(TextUtils.isEmpty(sessionId)){
            exitCallback.onCustomExit("");
        }else {
            MiCommplatform.getInstance().miAppExit((Activity) context, new OnExitListner() {
                @Override
                public void onExit(int errCode) {
                    // Only code 10001 leads to onExitSuccess. Any other code calls no callback.
                    if (errCode == 10001) {
                        exitCallback.onExitSuccess("");
                    }
                }
            });
        }
    }

    @Override
    public void switchAccount(Context context) {
        // Switching account goes through logout, which here only shows a toast.
        logout(context, null);
    }

    @Override
    public void logout(Context context, Object customParam) {
        // No SDK call is made and loginCallback is not notified.
        Toast.makeText(context, "小米平台不支持注销功能,请在小米账户中心或米聊中使用注销功能", Toast.LENGTH_SHORT).show();


    }


    @Override
    protected void setUserExtData0(final Context context, Map<String, String> extData) {
        super.setUserExtData0(context, extData);
        // Each missing key becomes "", so RoleData and the payment extras never get null from
        // these fields once this has run.
        this.balance = extData.get("BALANCE") == null ? "" : extData.get("BALANCE");
        this.vip = extData.get("VIP") == null ? "" : extData.get("VIP");
        this.roleID = extData.get("ROLE_ID") == null ? "" : extData.get("ROLE_ID");
        this.roleName = extData.get("ROLE_NAME") == null ? "" : extData.get("ROLE_NAME");
        this.serverName = extData.get("ZONE_NAME") == null ? "" : extData.get("ZONE_NAME");
        // ZONE_ID fills both the server id and the zone id, and ZONE_NAME likewise fills both
        // names.
        String serverID = extData.get("ZONE_ID") == null ? "" : extData.get("ZONE_ID");
        this.partName = extData.get("PARTY_NAME") == null ? "" : extData.get("PARTY_NAME");
        this.roleLevel = extData.get("ROLE_LEVEL") == null ? "" : extData.get("ROLE_LEVEL");
        RoleData roleData = new RoleData();//创建数据统计数据接口类
        roleData.setLevel(roleLevel); //设置角色等级
        roleData.setRoleId(roleID);//设置角色Id
        roleData.setRoleName(roleName); //设置角色名称
        roleData.setServerId(serverID); //设置区id
        roleData.setServerName(serverName); //设置区服务器名称
        roleData.setZoneId(serverID);//设置区id
        roleData.setZoneName(serverName);//设置区名称
        // Submitted on every call, with the context cast to Activity.
        MiCommplatform.getInstance().submitRoleData((Activity) context, roleData);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        // The base teardown runs first, then the SDK is told the main activity is being destroyed.
        MiCommplatform.getInstance().onMainActivityDestory();
    }

    @Override
    public void getRealNameAuth(Activity activity, RealNameAuthCallBack callBack, boolean open) {
        // Mapping: 407 is verified adult, 408 is verified minor with age, and 409, any other value
        // or no login validation all fail as not verified.
        if(adult==null){
            callBack.onFail("用户未实名认证");
        }else {
            if(407==adult){
                callBack.onSuccess(true, age,null);
            }else if(408==adult){
                callBack.onSuccess(false, age,null);
            }else if(409==adult){
                callBack.onFail("用户未实名认证");
            }else {
                callBack.onFail("用户未实名认证");
            }
        }

    }




    /***************************************************小米SDK接口*****************************************************************/
    private OnLoginProcessListener onLoginProcessListener = new OnLoginProcessListener() {
        // Runs when the SDK login finishes. Only code 0 leads on to validation, while -12 and -102
        // fail the login and -18006 and unknown codes only log.
        public void finishLoginProcess(int code, MiAccountInfo accountInfo) { // 登录流程结束后回调,具体错误码查看MiErrorCode类
            // Every result is reported before dispatch, and a null accountInfo is logged as "null". Only
            // code 0 dereferences accountInfo.
            sendLoginCallback("code:" + code + ",MiAccountInfo:" + (accountInfo == null ? "null" : JSON.toJSONString(accountInfo)));
            switch (code) {
                case 0://登录成功
                    // These inherited fields are what exit and validateSid later rely on. A
                    // non-empty sessionId switches exit to the SDK flow.
                    channelUid = accountInfo.getUid();
                    sessionId = accountInfo.getSessionId();
                    nickName = accountInfo.getNikename();
                    handler.sendEmptyMessage(10000);
                    break;
                case -18006://登录操作正在进行中
                    Log.i("fastaccess", "xiaomiSDK 登录操作正在进行中code=" + code);
                    break;
                case -12://取消登录
                    Log.i("fastaccess", "xiaomiSDK 取消登录code=" + code);
                    try {
                        Toast.makeText(getCurrentContext(), "如您较长时间未更新小米游戏服务，请到小米应用商店把游戏服务更新至最新版", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cancel first shows a toast suggesting the game service be updated, with its
                    // exceptions swallowed, then reports a failure with a null message.
                    loginCallback.onLoginFailed(null);
                    break;
                case -102://登录失败
                    Log.i("fastaccess", "xiaomiSDK 登录失败code=" + code);
                    loginCallback.onLoginFailed(null);
                    break;
                default:
                    break;
            }

        }
    };


}
