// Stand-in for the maker's common library (com.solrano.common), which can't be had: the globals its callers read.
package com.solrano.common.config;

public class BaseGlobal {
	private static String softId = "12";
	private static String channelKey = "";

	/** Address of the forum server; the one setting, system property solrano.server. */
	public static String getServer() {
		return System.getProperty("solrano.server", "http://127.0.0.1:18080");
	}

	public static String getSoftId() {
		return softId;
	}

	public static void setSoftId(String id) {
		softId = id;
	}

	public static String getChannelKey() {
		return channelKey;
	}

	public static void setChannelKey(String key) {
		channelKey = key;
	}
}
