/*
 * Reports playback events to a logging endpoint. Each report method acts only when enabled is set:
 * it computes a sign on the caller's thread, then passes its fields to upload, which queues work
 * on one background thread. On that thread, buildData joins the fields with pipes, buildEntity
 * wraps the line in a JSON object, and HttpUtil.post sends it, one report at a time in submission
 * order. initUid should run first, since uid stays null until then and appears as "null" in the
 * data and sign.
 */
package com.dravilix.player.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayStatsReporter {
	private static String uid;
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	// Reports are only sent while this is set
	private static boolean enabled = false;
	
	/**
	 * count is the array length, always 1 from buildData, and only data[0] is copied; a
	 * JSONException is logged and the partly filled entity is still returned.
	 */
	private static String buildEntity(String[] data) {
		JSONObject entity = new JSONObject();
		try {
			entity.put("dm", "stb.device.example");
			entity.put("act", getAction());
			entity.put("key", getKey());
			entity.put("count", data.length);
			JSONArray array = new JSONArray();
			array.put(0, data[0]);
			entity.put("data", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("YfDataUploader", "最后生成的entity是：" + entity.toString());
		
		return entity.toString();
	}
	
	public static void initUid(Context context) {
		// Only a call that finds a non-null MAC address sets uid; until then uid stays null and
		// later calls try again.
		if (uid == null) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo conn = wifi.getConnectionInfo();
			final String mac = conn.getMacAddress();
			Log.d("YfDataUploader", "mac:" + mac);
			if (mac != null) {
				uid = mac.replaceAll(":", "");
			}
			Log.d("YfDataUploader", "UID是:" + uid);
		}
	}
	
	private static String[] buildData(Object... data) {
		String dev = "stb.device.example";
		StringBuilder builder = new StringBuilder();
		
		builder.append(dev);
		// The loop starts at 1, so the caller's first element is replaced by dev; for seek this
		// gives "stb.device.example|seek|<uid>|<sign>|<source>|<pos>", with null elements written
		// as "null".
		for (int i = 1; i < data.length; i++) {
			builder.append("|");
			builder.append(data[i]);
		}
		
		Log.d("YfDataUploader", "生成data:" + builder.toString());
		
		String[] result = new String[1];
		result[0] = builder.toString();
		
		return result;
	}
	
	private static void upload(final String type, final Object... data) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Exceptions from building or posting are caught here, so a failed report is
					// logged and dropped without stopping later ones.
					String entity = buildEntity(buildData(data));
					boolean result = HttpUtil.post("http://s1.log.example/s.gif", entity);
					Log.d("YfDataUploader", "上传类型:" + type + "\n上传结果:" + result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	public static void reportPlay(String mediaId, int externalSource) {
		if (enabled) {
			// hashOf throws NullPointerException for a null mediaId on the caller's thread, before
			// anything is queued.
			upload("play", "stb.device.example", "play", getUid(), buildSign(mediaId), "null", externalSource, hashOf(mediaId));
		}
	}
	
	public static void reportPlayed(String path, long timestamp, long sec, long buffer, String imei, int result) {
		if (enabled) {
			// Integer.getInteger looks up a system property named by imei rather than parsing the
			// string, and yields null when no such property exists.
			upload("played", "stb.device.example", "played", getUid(), buildSign(path), result, timestamp, sec, buffer, Integer.getInteger(imei), hashOf(path));
		}
	}
	
	public static void reportSeek(long pos, int externalSource, String p2pUrl) {
		if (enabled) {
			upload("seek", "stb.device.example", "seek", getUid(), buildSign(p2pUrl), externalSource, pos);
		}
	}
	
	public static void reportBuffering(int count, long timestamp, long sec, String p2pUrl) {
		if (enabled) {
			upload("buffering", "stb.device.example", "buffering", getUid(), buildSign(p2pUrl), count, timestamp, sec, getLocalIp());
		}
	}
	
	public static void reportPlaying(int rate, long sec, int extra, long timestamp, String p2pUrl) {
		if (enabled) {
			upload("playing", "stb.device.example", "playing", getUid(), buildSign(p2pUrl), rate, sec, extra, timestamp);
		}
	}
	
	public static void reportPaused(long sec, String p2pUrl) {
		if (enabled) {
			upload("paused", "stb.device.example", "paused", getUid(), buildSign(p2pUrl), sec);
		}
	}
	
	public static void reportStopped(long sec, String p2pUrl) {
		if (enabled) {
			upload("stopped", "stb.device.example", "stopped", getUid(), buildSign(p2pUrl), sec);
		}
	}
	
	public static void reportPlayFail(String show, String url, int code, String msg, int externalSource) {
		if (enabled) {
			// The empty string produces two adjacent pipes in the joined line, and url is sent
			// both raw and inside the sign.
			upload("playfail", "stb.device.example", "playfail", getUid(), buildSign(url), code, externalSource, show, url, "", msg);
		}
	}
	
	private static String getKey() {
		return "";
	}
	
	private static String getAction() {
		return "play";
	}
	
	private static String getUid() {
		return uid;
	}
	
	private static String getLocalIp() {
		// Returns the first non-loopback IPv4 address found across the interfaces, or this default
		// when none is found.
		String localIp = "0:0:0:0";
		Enumeration<NetworkInterface> en = null;
		try {
			en = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
		while (en.hasMoreElements()) {
	        NetworkInterface intf = en.nextElement();
	        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
	         while (enumIpAddr.hasMoreElements()) {
	             InetAddress inetAddress = enumIpAddr.nextElement();
	             if (!inetAddress.isLoopbackAddress()) {
	                if (inetAddress instanceof Inet4Address) {
	                	Log.d("YfDataUploader", "获取到的IP地址是：" + inetAddress.getHostAddress());
	                	localIp = inetAddress.getHostAddress();
	                	return localIp;
	                }
	             }
	         }
	     }
		Log.d("YfDataUploader", "无法获取IP地址");
		
		return localIp;
	}
	
	private static String buildSign(String key) {
		// The current time in milliseconds is part of the input, so signs for the same key differ
		// from call to call.
		return Digest.hash(getUid() + System.currentTimeMillis() + hashOf(key));
	}
	
	private static int hashOf(String key) {
		return key.hashCode();
	}

}
