// Stand-in for the maker's common library (can't be had): the app's settings in one SharedPreferences file.
package com.solrano.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UPreference {
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("solrano_pref", Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int def) {
		return sp(context).getInt(key, def);
	}

	public static void putInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String key, String def) {
		return sp(context).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static long getLong(Context context, String key, long def) {
		return sp(context).getLong(key, def);
	}

	public static void putLong(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}
}
