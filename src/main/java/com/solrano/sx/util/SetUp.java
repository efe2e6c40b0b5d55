/*
 * Reads and writes reading preferences through SystemConfig: the phone's forum as Gson JSON, the
 * font size as a float, and the screen light, whose value also serves as the night-mode flag.
 */
package com.solrano.sx.util;

import android.content.Context;

import com.google.gson.Gson;
import com.solrano.sx.bean.UaForumInfo;

/** Reading settings: the phone's forum, font size, night mode. */
public class SetUp {
	/**
	 * getFontSizeName compares by exact float equality, so only these three values get their own
	 * names.
	 */
	public static float BigFontSize = 20f;
	public static float MidFontSize = 17f;
	public static float SmaFontSize = 14f;
	/** Screen light by day: the system's own (WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE). */
	public static float DEFAULT_SCREEM_LIGHT = -1f;
	public static float NIGHT_SCREEM_LIGHT = 0.1f;

	private static final String UA_FORUM = "ua_forum_info";
	private static final String FONT_SIZE = "font_size";

	/** The stored forum of the phone, null when none is stored. */
	public static UaForumInfo getUaForumid(Context context) {
		String json = SystemConfig.getString(context, UA_FORUM, null);
		return json == null ? null : new Gson().fromJson(json, UaForumInfo.class);
	}

	public static void setUaForumid(Context context, UaForumInfo info) {
		SystemConfig.putString(context, UA_FORUM, new Gson().toJson(info));
	}

	public static float getFontSize(Context context) {
		return SystemConfig.getFloat(context, FONT_SIZE, MidFontSize);
	}

	public static void setFontSize(Context context, float size) {
		SystemConfig.putFloat(context, FONT_SIZE, size);
	}

	public static String getFontSizeName(float size) {
		if (size == BigFontSize) {
			return "大";
		}
		if (size == SmaFontSize) {
			return "小";
		}
		// Any other size, the default 17 included, is named medium.
		return "中";
	}

	public static boolean isNightLightMode(Context context) {
		// Night mode has no separate flag: it holds exactly when the light stored under
		// SystemUtil.NIGHT_MODE equals 0.1.
		return SystemConfig.getFloat(context, SystemUtil.NIGHT_MODE, DEFAULT_SCREEM_LIGHT) == NIGHT_SCREEM_LIGHT;
	}
}
