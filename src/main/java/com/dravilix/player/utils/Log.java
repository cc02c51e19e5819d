/*
 * Wraps android.util.Log so that every level stays silent until setDebug(true) is called, because
 * DEBUG starts false.
 */
package com.dravilix.player.utils;

public class Log {
	private static boolean DEBUG = false;
	
	/**
	 * DEBUG is static, so this switches logging for all callers at once, including HttpUtil and
	 * PlayStatsReporter.
	 */
	public static void setDebug(boolean debug) {
		Log.DEBUG = debug;
	}
	
	public static void d(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.d(tag, msg);
		}
	}
	
	public static void i(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.i(tag, msg);
		}
	}
	
	public static void w(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.w(tag, msg);
		}
	}
	
	public static void e(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.e(tag, msg);
		}
	}
	
	public static void v(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.v(tag, msg);
		}
	}

}
