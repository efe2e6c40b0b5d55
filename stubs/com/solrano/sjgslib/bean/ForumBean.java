// Stand-in for the maker's sjgslib (can't be had): a forum (ppid: its brand).
package com.solrano.sjgslib.bean;

public class ForumBean {
	public int forumid;
	public String forumname;
	public int online;
	public int topiccount;
	public int ppid;
}
