/*
 * Hosts a Cocos2d-x game and links its Lua scripts to the FastSdk channel SDK for init, login,
 * logout, payment, real-name checks, data reporting, exit and photo saving. onCreate stores the
 * activity in the static m_activity and reads the serverzone meta-data. It then registers the
 * init, pay and login callbacks with FastSdk and builds the handler that ends the process. Lua
 * calls the static jni* methods, which parse JSON strings with fastjson and pass requests to
 * FastSdk, mostly on the UI thread. Results come back through the callbacks, which queue a call to
 * a Lua global function with a JSON string on the GL thread.
 */
package com.belrevex.ygzz.tyf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Static fields carry state between the static bridge methods and the SDK callbacks, and they
 * point at the most recently created instance.
 */
public class AppActivity extends Cocos2dxActivity {
	public static String Tag = "cclog";
	private static LoginCallback loginCallback;
	/**
	 * Built in displayGameLoginUI; FastSdk.onCreate receives this same instance.
	 */
	private static InitCallback initCallback;
	/**
	 * Built in displayGameLoginUI and handed to every FastSdk.pay call from jniPay, so jniPay
	 * relies on onCreate having run first.
	 */
	private static PayCallback payCallback;
	public static Activity m_activity;
	public static PhoneInfo phoneInfo;
	public static Map<String, String> userExtData;
	/**
	 * Holds the uid of the most recent successful login.
	 */
	public static long userId;
	/**
	 * Message code that handler treats as a request to end the app; exitGame is the only sender.
	 */
	private static final int HANDLER_EXIT = 0x01;
	/**
	 * Created in onCreate on the main thread, so exitGame can post to it from any thread once
	 * onCreate has run.
	 */
	private static Handler handler;
	/**
	 * Nothing in this class sets this to true, so onCreate always runs displayGameLoginUI.
	 */
	private boolean isInit = false;
	/**
	 * Defaults to "0". onCreate replaces it with the serverzone manifest meta-data when present,
	 * and a login success reports it to Lua as serverZone.
	 */
	public static String serverzone = "0";// 服务器区域

	// 在游戏里获取包名接口
	public static String packageName = "com.belrevex.ygzz";
	public static String phoneRatio = "";
	public static boolean m_isExitShowUI = false;

	public static boolean exitUIState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Keeps the display on for as long as this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// If the package cannot be found, the failure is only printed and serverzone keeps its
		// default.
		try {
			ApplicationInfo applicationInfo = this.getPackageManager()
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			String zone = applicationInfo.metaData.getString("serverzone");
			Log.i(Tag, "applicationInfo.metaData.getString:" + zone);
			// A missing meta-data key gives null, which leaves the default "0" in place.
			if (zone != null) {
				serverzone = zone;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 获取应用包名
		packageName = getPackageName();

		// Every static jni* method reaches the activity through m_activity, so none of them may run
		// before onCreate has set it.
		m_activity = this;
		// PhoneInfo supplies the date, time and device id that jniSendBIData adds to BI reports.
		phoneInfo = new PhoneInfo(m_activity);
		
		// 界面显示分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取数据分析额外数据 Map<String, String>
		userExtData = new HashMap<String, String>();

		if (!isInit) {
			// Registers the init, pay and login callbacks and calls FastSdk.onCreate, so callbacks
			// exist before the SDK can report anything.
			displayGameLoginUI();
		}

		// 账号管理
		FastSdk.accountManage(AppActivity.this,"");
		Log.i("fastaccess", "是否需要显示浮窗：" + FastSdk.hasAccountManage());
		// Account management is called a second time, with a null argument, only when FastSdk
		// reports that it has one.
		if (FastSdk.hasAccountManage()) {
			// 账号管理
			FastSdk.accountManage(AppActivity.this, null);
		}
		Log.i("fastaccess", "当前SDK版本号：" + FastSdk.getSdkVersion());

		// 退出操作
		handler = new Handler() {
			// Runs on the main thread. HANDLER_EXIT backgrounds the task, finishes the activity,
			// opens the home screen and then kills the process; any other message code is ignored.
			public void handleMessage(Message msg) {
				if (msg.what == HANDLER_EXIT) {
					 moveTaskToBack(true);
					 finish();
					 Intent intent = new Intent(Intent.ACTION_MAIN);
			          intent.addCategory(Intent.CATEGORY_HOME);
			          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			          AppActivity.this.startActivity(intent);
					 android.os.Process.killProcess(android.os.Process.myPid());
				}

			}
		};


	}

	// 登陆界面与渠道回调
	private void displayGameLoginUI() {
		// On success, the engine and GL view resume before Lua gets "1". On failure, Lua gets "0"
		// with no resume.
		initCallback = new InitCallback() {
			@Override
			public void onInitSuccess(String msg) {
				Log.i("fastaccess", "sdk 初始化成功!");
				Cocos2dxHelper.onResume();
				((Cocos2dxActivity) Cocos2dxActivity.getContext())
						.getGLSurfaceView().onResume();
				// queueEvent moves the Lua call onto the GL thread that runs the Lua engine, since
				// SDK callbacks may arrive on another thread.
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
								"sdk_onreveiceInitResult", "1");
					}
				});
			}

			@Override
			public void onInitFail(String msg) {
				Log.i("fastaccess", "sdk 初始化失败!");
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
								"sdk_onreveiceInitResult", "0");

					}
				});
			}
		};
		FastSdk.onCreate(AppActivity.this, initCallback);

		// 支付回调
		payCallback = new PayCallback() {

			// Resumes the engine and GL view after the payment UI; both pay outcomes call this
			// before reporting to Lua.
			public void gameResume() {
				Cocos2dxHelper.onResume();
				((Cocos2dxActivity) Cocos2dxActivity.getContext())
						.getGLSurfaceView().onResume();
			}

			@Override
			public void onSuccess(String msg) {
				Log.i("fastaccess", "pay success:" + msg);
				// Lua receives {"code":1,"msg":"success"}, and the SDK's own message is only
				// logged.
				final JSONObject res = new JSONObject();
				try {
					res.put("code", 1);
					res.put("msg", "success");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				gameResume();

				// Serialized before queueing, so the runnable captures a finished string rather
				// than the mutable object.
				final String resp = res.toString();
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						System.out.println("onPayCallBack onSuccess");
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
								"sdk_onPayCallBack", resp);
					}
				});

			}

			@Override
			public void onFail(String msg) {
				Log.i("fastaccess", "pay onFail:" + msg);
				// Failure sends code 0 with the SDK's message passed through as msg.
				final JSONObject res = new JSONObject();
				try {
					res.put("code", 0);
					res.put("msg", msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				gameResume();

				final String resp = res.toString();
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						System.out.println("onPayCallBack failed");
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
								"sdk_onPayCallBack", resp);

					}
				});
			}

		};
		
		// Login failure and success both go to sdk_onloginCallBack; logout goes to
		// sdk_onLoginOutCallBack.
		FastSdk.setLoginCallback(new LoginCallback() {

			@Override
			public void onLoginFailed(String msg) {
				Log.d("tag", "登陆失败");
				JSONObject obj = new JSONObject();
				try {
					// Failure sends code 0 with a fixed retry message, not the SDK's msg.
					obj.put("code", 0);
					obj.put("msg", "登录失败,请重试！");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				final String resp = obj.toString();
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
								"sdk_onloginCallBack", resp);
					}
				});
			}

			@Override
			public void onLoginSuccess(UserLoginResponse response) {
				Log.i(Tag, "onLoginSuccess 登录回调成功1111！!");
				Log.i(Tag, "onLoginSuccess 登录回调成功222222！!");
				
				// 渠道ID
				Integer productId = FastSdk.getChannelInterface()
						.getChannelInfo().getProductId();
				Log.i(Tag, "onLoginSuccess productId:" + productId);
				// 验证accessToken
				String accessToken = response.getAccessToken();
				// Logs only whether a token arrived, not the token itself.
				Log.i(Tag, "onLoginSuccess accessToken received:" + (accessToken != null));

				// uid
				Long uid = response.getUid();
				Log.i(Tag, "onLoginSuccess uid:" + uid);
				// 渠道
				String channel = response.getChannel();
				Log.i(Tag, "onLoginSuccess channel:" + channel);
				// 昵称
				String nickName = response.getNickName();
				Log.i(Tag, "onLoginSuccess nickName:" + nickName);
				// 渠道用户ID
				String channelUid = response.getChannelUid();
				Log.i(Tag, "onLoginSuccess getChannelUid:" + channelUid);

				// These four fields are fixed strings that are not read from the device; Lua
				// receives them exactly as written here.
				String deviceId = "00";
				String deviceIP = "11";
				String phoneNumber = "22";
				String phoneName = "33";

				Log.i(Tag, "onLoginSuccess deviceId:" + deviceId);
				Log.i(Tag, "onLoginSuccess deviceIP:" + deviceIP);
				Log.i(Tag, "onLoginSuccess phoneNumber:" + phoneNumber);
				Log.i(Tag, "onLoginSuccess phoneName:" + phoneName);

				// Unboxes the Long uid into the static field.
				userId = uid;

				// 通过该方式判断是否为qq登陆
				if (FastSdk.getChannelInfo().getChannel()
						.equals("hoolaiysdk")) {
					Boolean isQQ = (Boolean) response.getExtendInfo().get("isQQ");
				}

				// Built once here and finished with the adult field by whichever real-name
				// callback fires, so Lua gets a single login message only after the check.
				final JSONObject res = new JSONObject();
				try {
					res.put("code", 1);
					res.put("accessToken", accessToken);
					res.put("productId", productId);
					res.put("uid", uid);
					res.put("channel", channel);
					res.put("channelUid", channelUid);
					res.put("nickName", nickName);
					res.put("deviceId", deviceId);
					res.put("deviceIP", deviceIP);
					res.put("phoneNumber", phoneNumber);
					res.put("phoneName", phoneName);
					// 区服ID
					res.put("serverZone", serverzone);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// adult is 1 for an adult and 0 for a verified minor. It is 2 when the user is
				// unverified or the query fails, and 3 when the channel cannot check; for example,
				// a channel without support sends {"code":1,...,"adult":3}.
				FastSdk.getRealNameAuth(AppActivity.m_activity,
						new RealNameAuthCallBack() {
							@Override
							public void onSuccess(Boolean isAdult, Integer age,
									String name) {
								System.out.println("已实名,已成年:" + isAdult
										+ ",年龄:" + age + ",姓名:" + name);
								int adultState = 0;
								if (isAdult) {
									adultState = 1;

								} else {
									adultState = 0;
								}
							res.put("adult", adultState);
							final String resp = res.toString();
							Cocos2dxGLSurfaceView.getInstance().queueEvent(
									new Runnable() {
										@Override
										public void run() {
											Cocos2dxLuaJavaBridge
													.callLuaGlobalFunctionWithString(
															"sdk_onloginCallBack",
															resp);
										}
									});
							}

							@Override
							public void onFail(String msg) {
								System.out.println("未实名或查询异常" + msg);
								res.put("adult", 2);
							final String resp = res.toString();
							Cocos2dxGLSurfaceView.getInstance().queueEvent(
									new Runnable() {
										@Override
										public void run() {
											Cocos2dxLuaJavaBridge
													.callLuaGlobalFunctionWithString(
															"sdk_onloginCallBack",
															resp);
										}
									});

							}

							@Override
							public void notSupport() {
								System.out.println("渠道不支持查询实名信息");
								res.put("adult", 3);
							final String resp = res.toString();
							Cocos2dxGLSurfaceView.getInstance().queueEvent(
									new Runnable() {
										@Override
										public void run() {
											Cocos2dxLuaJavaBridge
													.callLuaGlobalFunctionWithString(
															"sdk_onloginCallBack",
															resp);
										}
									});

							}
						}, true);
			}

			@Override
			public void onLogout(Object... params) {
				// Logout sends {"code":1,"msg":"loginOut"}.
				final JSONObject res = new JSONObject();
				try {
					res.put("code", 1);
					res.put("msg", "loginOut");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final String resp = res.toString();
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
                            "sdk_onLoginOutCallBack", resp);
					}
				});
			}
		});
		
		
	}

	/*
	 * 显示登陆
	 */
	public static void jniLogin(final String para) {
		// Called from Lua off the UI thread. The SDK login runs on the UI thread, and its result
		// returns through the login callback set in displayGameLoginUI.
		System.out.println("jniLogin:" + para);
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FastSdk.login(AppActivity.m_activity, para);
			}
		});
	}

	//注销
	public static void jniLogout(final String param) {
		// The result returns through onLogout of the same login callback.
		System.out.println("jniLogout:" + param);
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FastSdk.logout(AppActivity.m_activity, param);
			}
		});
	}

	// SDK支付
	public static void jniPay(String param) {
		System.out.println("jniPay:" + param);

		// Expects JSON with itemID, itemName, rmb, count and callbackInfo. A missing string key
		// becomes the text "null", and a missing rmb or count makes parseInt throw. For example,
		// {"itemID":"g1","itemName":"Gems","rmb":6,"count":60,"callbackInfo":"x"} gives amount 6
		// and count 60.
		Map<String, Object> jsonObj = JSON.parseObject(param);
		String itemID = String.valueOf(jsonObj.get("itemID"));
		String itemName = String.valueOf(jsonObj.get("itemName"));
		int rmb = Integer.parseInt(String.valueOf(jsonObj.get("rmb")));
		int count = Integer.parseInt(String.valueOf(jsonObj.get("count")));
		String callbackInfo = String.valueOf(jsonObj.get("callbackInfo"));

		final PayParams payParams = new PayParams();
		payParams.setItemId(itemID);
		payParams.setItemName(itemName);
		payParams.setAmount(rmb);
		payParams.setCount(count);
		payParams.setCallbackInfo(callbackInfo);

		// Parsing happens on the caller's thread; only the SDK call moves to the UI thread, and
		// its result returns through payCallback.
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FastSdk.pay(AppActivity.m_activity, payParams, payCallback);
			}
		});
	}

	public static void jniSelectSever(final String param) {
		System.out.println("jniSelectSever:" + param);
		// Sends the fixed server id "1" with a null listener; param is only logged.
		FastSdk.selectServer(m_activity, "1", null);
	}

	//上报用户数据统计
	public static void jniSetUserExtData(final String param) {
		System.out.println("jniSetUserExtData:" + param);
		// Keys are read with the spellings the Lua side sends, such as severid, acionid, roleid
		// and username. Any missing key becomes the string "null".
		Map<String, Object> jsonObj = JSON.parseObject(param);

		String action = String.valueOf(jsonObj.get("action"));
		String classfield = String.valueOf(jsonObj.get("classfield"));
		String phylum = String.valueOf(jsonObj.get("phylum"));
		String roleID = String.valueOf(jsonObj.get("roleid"));
		String roleName = String.valueOf(jsonObj.get("username"));
		String roleLevel = String.valueOf(jsonObj.get("level"));
		String serverID = String.valueOf(jsonObj.get("severid"));
		String serverName = String.valueOf(jsonObj.get("servername"));
		String balance = String.valueOf(jsonObj.get("balance")); // 元宝
		String vip = String.valueOf(jsonObj.get("vip"));
		String partyname = String.valueOf(jsonObj.get("partyname")); // 公会
		String appversion = String.valueOf(jsonObj.get("appversion"));
		String resversion = String.valueOf(jsonObj.get("resversion"));
		String actionId = String.valueOf(jsonObj.get("acionid"));

		final Map<String, String> info = new HashMap<String, String>();
		try {
			// actionId 101 maps to "hotupdate", 200 to "2", 210 to "3" and 220 to "1"; any other
			// value passes action through unchanged. CUSTOM_KEY always keeps the raw action.
			if (actionId.equals("101")) {
				info.put("ACTION", "hotupdate");
			} else if (actionId.equals("200")) {
				info.put("ACTION", "2");
			} else if (actionId.equals("210")) {
				info.put("ACTION", "3");
			} else if (actionId.equals("220")) {
				info.put("ACTION", "1");
			} else {
				info.put("ACTION", action);
			}

			// The remaining keys copy the Lua fields across one to one under the SDK's upper-case
			// names.
			info.put("CLASSFIELD", classfield);
			info.put("PHYLUM", phylum);

			info.put("ROLE_ID", roleID);
			info.put("ROLE_NAME", roleName);
			info.put("ROLE_LEVEL", roleLevel);
			info.put("ZONE_ID", serverID);
			info.put("ZONE_NAME", serverName);
			info.put("BALANCE", balance);
			info.put("VIP", vip);

			info.put("PARTY_NAME", partyname);
			info.put("APP_VERSION", appversion);
			info.put("APP_RES_VERSION", resversion);
			info.put("CUSTOM_KEY", action);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// info is final so that the UI-thread runnable can capture it.
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FastSdk.getChannelInterface().setUserExtData(m_activity, info);
			}
		});

	}

	//发送bi数据
	public static void jniSendBIData(final String param) {
		System.out.println("jniSendBIData:" + param);

		// counter names the report. The whole parsed object, including counter itself, becomes the
		// report body after udid, date and time are added.
		Map<String, Object> jsonObj = JSON.parseObject(param);
		String counter = String.valueOf(jsonObj.get("counter"));
		
		String date = phoneInfo.getCurDate();
				
		String time = phoneInfo.getCurTime();
		
		String udid = phoneInfo.getDeviceId();

		try {
			
			jsonObj.put("udid", udid);
			jsonObj.put("date", date);
			jsonObj.put("time", time);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String resp = jsonObj.toString();

		// Unlike most bridge methods, this runs on the caller's thread, and the send result is
		// only printed.
		FastSdk.getBiInterface(m_activity).sendBIData(counter, resp,
				new SendBICallback() {
					@Override
					public void onResult(String resp) {
						System.out.println("报送结果:" + resp);
					}
				});

	}

	/**
	 * Null returns early. "1" enables multi-touch and any other integer disables it, while
	 * non-numeric text makes parseInt throw.
	 */
	public static void jniSetMultipleTouch(String para) {
		if (para == null) {
			return;
		}
		int value = Integer.parseInt(para);
		System.out.println("jniSetMultipleTouch---1111---:" + value);

		boolean multipleTouchEnabled = true;
		if (value == 1) {
			multipleTouchEnabled = true;
		} else {
			multipleTouchEnabled = false;
		}
		System.out
				.println("jniSetMultipleTouch----22222--:" + multipleTouchEnabled);
		((Cocos2dxActivity) Cocos2dxActivity.getContext()).getGLSurfaceView()
				.setMultipleTouchEnabled(multipleTouchEnabled);
	}

	/**
	 * Reached from Lua and from the back key. onExitSuccess ends the app through exitGame, while
	 * onCustomExit sends "1" to Lua's java_onKeyBackDownCallBack so the game can show its own exit
	 * UI.
	 */
	public static void jniExit(String para) {
		System.out.println("jniExit:" + para);
		FastSdk.exit(AppActivity.m_activity, null,
				new ExitCallback() {
					@Override
					public void onExitSuccess(String resp) {

						exitGame();
					}

					@Override
					public void onCustomExit(String resp) {

						Cocos2dxGLSurfaceView.getInstance().queueEvent(
								new Runnable() {
									@Override
									public void run() {
										Cocos2dxLuaJavaBridge
										.callLuaGlobalFunctionWithString(
												"java_onKeyBackDownCallBack",
												"1");
									}
								});
					}
				});

	}

	/**
	 * Passes the shutdown to handler so that it runs on the main thread, whatever thread calls
	 * this.
	 */
	public static void exitGame() {
		Message msg = new Message();
		msg.what = HANDLER_EXIT;
		handler.sendMessage(msg);

	}

	public static void sendNetWorkType(final String para) {

	}

	/**
	 * A null para throws; only exactly "1" sets the flag to true.
	 */
	public static void jniSetExitUIState(String para) {
		System.out.println("jniSetExitUIState----:" + para);
		System.out.println(para.equals("1"));
		m_isExitShowUI = para.equals("1");
	}

	// 退出监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key goes into the exit flow instead of super.onKeyDown; every other key keeps
		// its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			jniExit("1");

			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 保存照片到相册
	public static void jniSavePhoto(final String para) {
		if (para == null) {
			return;
		}
		m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// path and filename are joined with no separator, so path must end with one; for
				// example, "/sdcard/shots/" and "a.png" give /sdcard/shots/a.png.
				Map<String, Object> jsonObj = JSON.parseObject(para);
				String folder = String.valueOf(jsonObj.get("path"));
				String filename = String.valueOf(jsonObj.get("filename"));

				File file = new File(folder + filename);
				if (file.exists()) {
					System.out.println("文件存在:" + folder + filename);
					Bitmap bitmap = BitmapFactory.decodeFile(folder + filename);
					// A file that does not decode as an image stops here, before anything is
					// written.
					if (bitmap == null) {
						System.out.println("文件转码失败:" + folder + filename);
						return;
					}
					System.out.println("可读写路径:"
							+ Environment.getExternalStorageDirectory()
									.getAbsolutePath());
					boolean saved = false;
					FileOutputStream out = null;
					try {
						// Overwrites the source file with a JPEG at quality 90; the MediaStore
						// entry, the scan and the toast follow only when it is written, with the
						// filename as its title.
						out = new FileOutputStream(file);
						if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
							out.flush();
							out.close();
							MediaStore.Images.Media.insertImage(
									m_activity.getContentResolver(),
									file.getAbsolutePath(), filename, null);
							saved = true;
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// The finally block closes the stream even when compress fails or throws.
						// A second close after success has no effect on a FileOutputStream.
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// Any failure above returns here, so neither the scan broadcast nor the toast
					// happens.
					if (!saved) {
						return;
					}

					// 通知媒体库扫描该文件
					m_activity.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.parse("file://" + file.getAbsolutePath())));

					Toast.makeText(m_activity, "已保存到系统相册", Toast.LENGTH_SHORT)
							.show();

				} else {
					System.out.println("文件不存在:" + folder + filename);
				}
			}
		});
	}

	/**
	 * Gives the package name recorded in onCreate, or the built-in default if onCreate has not
	 * run.
	 */
	public static String jniGetPackageName() {
		System.out.println("应用包名为==========" + packageName);
		return packageName;

	}

	/**
	 * Each lifecycle override calls super first and then forwards the same event to FastSdk,
	 * keeping the SDK in step with the activity.
	 */
	@Override
	public void onStop() {
		super.onStop();
		FastSdk.onStop(AppActivity.this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FastSdk.onDestroy(AppActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		FastSdk.onResume(AppActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		FastSdk.onPause(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		FastSdk.onRestart(AppActivity.this);
	}

	@Override
	public void onStart() {
		super.onStart();
		FastSdk.onStart(AppActivity.this);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FastSdk.onActivityResult(AppActivity.this, requestCode, resultCode,
				data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FastSdk.onConfigurationChanged(AppActivity.this, newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FastSdk.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FastSdk.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// Forwarded to FastSdk only after the activity's default back handling has run.
		super.onBackPressed();
		FastSdk.onBackPressed();
	}

	/*
	 * 6.0以上系统权限 (Android M permissions)
	 * 
	 * @see android.app.Activity#onRequestPermissionsResult(int, java.lang.String[], int[])
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode,
			final String[] permissions, final int[] grantResults) {
		// Permission results go to FastSdk unchanged, so its own permission requests can complete.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		FastSdk.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}
}
