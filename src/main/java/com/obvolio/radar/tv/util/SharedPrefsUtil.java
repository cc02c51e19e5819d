/*
 * Static wrappers over SharedPreferences in private mode. Overloads without a file name use the
 * params file; the others take the file name as their second argument. Every put opens an editor,
 * writes one value and commits it. Every get reopens the file and returns a fixed or caller-given
 * default when the key is missing.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * SharedPreference工具
 */
public class SharedPrefsUtil {

	/**
	 * File used by every overload that has no name parameter.
	 */
	public static final String DEFAULT_FILE_NAME = "params";

	/**
	 * A null value removes the key, because the SharedPreferences editor treats a null string like
	 * remove.
	 */
	public static void putString(Context context, String key, String values) {

		// commit() writes synchronously, so these calls block the caller until the write is on
		// disk.
		SharedPreferences pre = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString(key, values);
		editor.commit();
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences pre = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Has the same effect as putLong2.
	 */
	public static void putLong(Context context, String key, long value) {
		SharedPreferences pre = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static int getInt(Context context, String key) {
		SharedPreferences pre = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
		// The default is -1, so a missing key and a stored -1 look the same.
		return pre.getInt(key, -1);
	}

    public static String getString(Context context, String key) {
		SharedPreferences pre = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
		// A missing key and a stored empty string both come back as an empty string.
		return pre.getString(key, "");
    }

    /**
     * Like getString, but the caller chooses the value returned for a missing key.
     */
    public static String getString4(Context context, String key, String defaultValue){
        SharedPreferences pre = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
        return pre.getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean values) {
        SharedPreferences pre = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean(key, values);
        editor.commit();
    }

    /**
     * Identical in effect to putLong(context, key, value).
     */
    public static void putLong2(Context context, String key, long values){
        SharedPreferences pre = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putLong(key, values);
        editor.commit();
    }

	public static long getLong(Context context, String key) {
		SharedPreferences pre = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
		// A missing key returns 0.
		return pre.getLong(key, 0);
	}

	public static boolean getBoolean(Context context, String key) {
		SharedPreferences pre = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
		// A missing key returns false.
		return pre.getBoolean(key, false);
	}

    /**
     * In this four-argument form the second argument names the file and the third is the key. It
     * differs from putString(context, key, value) only by that extra leading string, and
     * GenerateShareImageUtil stores its records this way.
     */
    public static void putString(Context context, String name, String key, String values) {
        SharedPreferences pre = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString(key, values);
        editor.commit();
    }

    /**
     * Named-file counterpart of putLong.
     */
    public static void putLong(Context context, String name, String key, long value){
        SharedPreferences pre = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putLong(key, value);
        editor.commit();
    }

	public static String getString(Context context, String name, String key, String defaultValue) {
		SharedPreferences pre = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return pre.getString(key, defaultValue);
	}

	/**
	 * Returns the caller's default when the key is missing from the named file.
	 */
	public static long getLong(Context context, String name, String key, long defaultValue) {
		SharedPreferences pre = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return pre.getLong(key, defaultValue);
	}

    /**
     * Has the same effect as the four-argument putString.
     */
    public static void putString2(Context context, String name, String key, String values) {
        SharedPreferences pre = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString(key, values);
        editor.commit();
    }

	/**
	 * A missing key in the named file returns an empty string.
	 */
	public static String getString2(Context context, String name, String key) {
		SharedPreferences pre = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return pre.getString(key, "");
	}


	public static void putStringSet(Context context,String key, Set<String> values) {

		SharedPreferences pre = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		editor.putStringSet(key, values);
		editor.commit();
	}

	public static Set<String>getStringSet(Context context, String key) {
		SharedPreferences pre = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
		// Returns null when the key is missing. SharedPreferences requires callers not to modify
		// the returned set.
		return pre.getStringSet(key, null);
	}
}
