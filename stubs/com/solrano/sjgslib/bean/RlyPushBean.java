// Stand-in for the maker's sjgslib (can't be had): a reply notice (someone replied to my topic or quoted my reply).
package com.solrano.sjgslib.bean;

public class RlyPushBean {
	public long replyid;
	public long topicid;
	public String nick;
	public String headimg;
	public String content;
	public String title;
	public String writetime;
	public int isread;
}
