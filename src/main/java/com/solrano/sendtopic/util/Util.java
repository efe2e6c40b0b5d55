/*
 * Extracts a lowercase file extension from a path.
 */
package com.solrano.sendtopic.util;

public class Util {
	/** 文件扩展名（小写，不带点），没有时为 "" */
	public static String getFiletypeByUrl(String path) {
		int dot = path.lastIndexOf('.');
		// "a/B.TXT" gives "txt"; "a.b/c" gives "" because the last dot lies before the last slash.
		return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase();
	}
}
