// Stand-in for the maker's common library (can't be had): text to number, 0 when it is no number.
package com.solrano.common.utils;

public class UConvert {
	public static int ToInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
