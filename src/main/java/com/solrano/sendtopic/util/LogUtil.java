/*
 * Writes error and info messages to the Android log under one fixed tag.
 */
package com.solrano.sendtopic.util;

import android.util.Log;

public class LogUtil {
	static final String TAG = "sendtopic";

	public static void writeExceptionLog(Exception e) {
		Log.e(TAG, "exception", e);
	}

	public static void writeLog(String msg) {
		Log.i(TAG, msg);
	}
}
