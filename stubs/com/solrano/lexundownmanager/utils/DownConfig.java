// Stand-in for the maker's download manager (can't be had): where downloads go.
package com.solrano.lexundownmanager.utils;

public class DownConfig {
	public static String savePath;
}
