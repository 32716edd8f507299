/*
 * Collects analytics events from any thread and posts them to a server on one background worker
 * thread. The send overloads turn an action, with an optional phylum and classfield, into a
 * URL-encoded parameter map and put it on a bounded queue of 100 entries. init starts the worker
 * on the first send; later calls do nothing. The worker takes entries one at a time and holds them
 * back while the app is stopped by the home key. It posts each entry through sendToServer, which
 * fills the shared static maps in ChannelInfo before posting.
 */
package com.belrevex.open.fastaccess.channel;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EquipmentDataSender {
	private static BlockingQueue<Map<String, String>> queue = new ArrayBlockingQueue<Map<String, String>>(100);
	private static Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {

		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable);
			thread.setName("EquipmentDataSender");
			return thread;
		}
	});
	/**
	 * Guarded by the class lock in init, so at most one worker loop is ever submitted to the
	 * single-thread executor.
	 */
	private static boolean init = false;

	public static synchronized void init() {
		if (!init) {
			init = true;
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// The loop ends only on an interrupt during take. init stays true after that,
					// so no new worker is started.
					while (true) {
						try {
							Map<String, String> data = queue.take();
							String action = data.get("action");
							// While the app is stopped via the home key, requeue everything except exit_stop
							if (!UserExtDataKeys.Action.exit_stop.name().equals(action) && ChannelInterfaceProxy.stop
									&& ChannelInterfaceProxy.pressHomekey) {
								// The entry goes to the back of the queue and is tried again after
								// 200 ms, so events queued while the app is in the background wait
								// until it is resumed. An exit_stop event is still sent right
								// away.
								queue.offer(data);
								Thread.sleep(200);
							} else {
								// Each action name picks its own endpoint through
								// ChannelInfo.getBiUrl.
								sendToServer(data, ChannelInfo.getBiUrl(action));
							}
						} catch (InterruptedException e) {
							LogUtil.w("EquipmentDataSender take occured InterruptedException");
							break;
						} catch (Exception e) {
							LogUtil.w("EquipmentDataSender occured Exception", e);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
								LogUtil.w("EquipmentDataSender sleep occured InterruptedException");
							}
						}
					}
				}
			});
		}
	}
	
	public static void send(UserExtDataKeys.Action action){
		send(action, null);
	}

	public static void send(UserExtDataKeys.Action action, String classfield) {
		send(action.name(), action.getPhylum(), classfield);
	}
	
	public static void send(String action, String phylum, String classfield){
		Map<String, String> data = new HashMap<String, String>();
        data.put("ACTION", action);
		if (!Strings.isNullOrEmpty(phylum)) {
            data.put("PHYLUM", phylum);
        }
		if (!Strings.isNullOrEmpty(classfield)) {
            data.put("CLASSFIELD", classfield);
        }
        send(data);
	}

	public static void send(Map<String, String> actionMap) {
		try {
			// Starts the worker on the first event, so callers never have to call init themselves.
			init();
			Map<String, String> data = new HashMap<String, String>();

			UrlUtil.putAndUrlEncode(data, "action", actionMap.get("ACTION"));
			UrlUtil.putAndUrlEncode(data, "channelId", AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo().getId() + "");
			if (actionMap.get("PHYLUM") != null)
				UrlUtil.putAndUrlEncode(data, "phylum", actionMap.get("PHYLUM"));
			if (actionMap.get("CLASSFIELD") != null)
				UrlUtil.putAndUrlEncode(data, "classfield", actionMap.get("CLASSFIELD"));
			// actionExtra carries the whole input map as JSON with its uppercase keys, for example
			// {"ACTION":"login","PHYLUM":"p"}.
			if (!actionMap.isEmpty())
				UrlUtil.putAndUrlEncode(data, "actionExtra", JSON.toJSONString(actionMap));
			// add throws when 100 entries are already waiting. The catch below logs it, and the
			// event is dropped.
			queue.add(data);
		} catch (Exception e) {
			LogUtil.w("EquipmentDataSender send occrued exception", e);
		}
	}

	private static void sendToServer(Map<String, String> data, String url) {
		String action = data.get("action");
		// BI_MAP and BI_EXTRA are static and are overwritten on every send, so each request
		// carries only the current event's fields.
		ChannelInfo.BI_MAP.put("kingdom", action);
		ChannelInfo.BI_MAP.put("phylum", data.get("phylum"));
		ChannelInfo.BI_MAP.put("classfield", data.get("classfield"));

		Map<String, String> params = new HashMap<String, String>();
		params.put("snid", ChannelInfo.BI_SNID);
		params.put("gameid", ChannelInfo.BI_GAME_ID);
		params.put("metric", ChannelInfo.BI_METRIC);
		// The literal string "null" is sent as client id "0".
		params.put("clientid", ChannelInfo.BI_CLIENTID.equals("null") ? "0" : ChannelInfo.BI_CLIENTID);
		params.put("ip", ChannelInfo.BI_IP);
		params.put("ds", ChannelInfo.BI_DATE);

        ChannelInfo.BI_EXTRA.put("belrevex_udid", AccessHttpService.getUDID());
        ChannelInfo.BI_EXTRA.put("brand", Build.MANUFACTURER);
		// Turns the extra map into a bare key list by stripping braces and quotes, e.g.
		// {"brand":"X","a":"1"} becomes brand:X,a:1.
		String extra = JSON.toJSONString(ChannelInfo.BI_EXTRA).replace("{", "").replace("}", "").replace("\"", "");
		ChannelInfo.BI_MAP.put("extra", extra);
		params.put("jsonString", JSON.toJSONString(ChannelInfo.BI_MAP));
		LogUtil.bi("bi request: " + JSON.toJSONString(params));
		String result = AccessHttpService.doPost(url, params);
		LogUtil.bi("bi result:" + result);
		LogUtil.bi("--------------------------------------------------------------------------------");
	}

	private static String extractUdid(String extra) {
		String[] arr = extra.split("&");
		for (String s : arr) {
			String[] info = s.split("=");
			if ("reqUuid".equals(info[0]))
				return info[1];
		}
		return null;
	}
}
