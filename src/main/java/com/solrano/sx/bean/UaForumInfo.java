/*
 * Holds a forum's id, name and brand id; the PhoneBean constructor copies them, storing ppid as
 * pid, and the empty constructor leaves the defaults.
 */
package com.solrano.sx.bean;

import com.solrano.sjgslib.bean.PhoneBean;

/** The forum of the user's phone (forum id, name, brand id), resolved once and then kept. */
public class UaForumInfo {
	public int forumid;
	public String forumname;
	public int pid;

	public UaForumInfo() {
	}

	public UaForumInfo(PhoneBean phone) {
		forumid = phone.forumid;
		forumname = phone.forumname;
		pid = phone.ppid;
	}
}
