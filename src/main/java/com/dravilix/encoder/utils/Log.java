package com.dravilix.encoder.utils;

/**
 * Wraps android.util.Log so that nothing is written unless debug output has been switched on with
 * setDebug; verbose also needs setVerbose, because it runs for every frame and every second.
 */
public class Log {
	/**
	 * Static and global, so one setDebug call switches logging for every tag. Both are off by
	 * default.
	 */
	private static boolean DEBUG = false;
	private static boolean VERBOSE = false;

	public static void setDebug(boolean debug) {
		Log.DEBUG = debug;
	}

	public static void setVerbose(boolean verbose) {
		Log.VERBOSE = verbose;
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
			// Unlike verbose, v needs only DEBUG.
			android.util.Log.v(tag, msg);
		}
	}

	public static void verbose(String tag, String msg) {
		if (DEBUG && VERBOSE) {
			android.util.Log.v(tag, msg);
		}
	}
}
