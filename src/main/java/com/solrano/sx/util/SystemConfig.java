/*
 * Provides typed getters and setters over the default SharedPreferences. Each setter writes with
 * commit(), which blocks until the value is stored.
 */
package com.solrano.sx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Settings kept in the default shared preferences. */
public class SystemConfig {
	/** Data-saving mode: images are not fetched from the network. */
	public static String NO_IMG_MODE = "no_img_mode";

	/**
	 * Looked up on every call; the framework keeps one instance per preferences file, so repeated
	 * lookups are cheap.
	 */
	private static SharedPreferences sp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(Context context, String key, String def) {
		return sp(context).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		return sp(context).getBoolean(key, def);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * getFloat throws ClassCastException when the key holds another type, such as a value written
	 * by putString.
	 */
	public static float getFloat(Context context, String key, float def) {
		return sp(context).getFloat(key, def);
	}

	public static void putFloat(Context context, String key, float value) {
		sp(context).edit().putFloat(key, value).commit();
	}
}
