/*
 * Reads the forum being browsed from BaseApplication's static fields, giving 0 or an empty name
 * while no bundle is set.
 */
package com.solrano.sx.util;

import com.solrano.sx.BaseApplication;

/** The forum being read (HomeAct's test of switching pid and forumid). */
public class UserInfo {
	public static int getPid() {
		return BaseApplication.bundles == null ? 0 : BaseApplication.bundles.getInt("pid");
	}

	public static int getForumid() {
		return BaseApplication.currentForumId;
	}

	public static String getForumName() {
		return BaseApplication.bundles == null ? "" : BaseApplication.bundles.getString("forumname", "");
	}
}
