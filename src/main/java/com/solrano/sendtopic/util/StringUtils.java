/*
 * Parses trimmed text as an int, returning 0 for anything that fails.
 */
package com.solrano.sendtopic.util;

public class StringUtils {
	/** null 或不是数字时为 0 */
	public static int string2Int(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
