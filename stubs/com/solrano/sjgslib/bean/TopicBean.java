// Stand-in for the maker's sjgslib (can't be had): a topic row as the forum server sends it.
package com.solrano.sjgslib.bean;

public class TopicBean {
	public int topicid;
	public int forumid;
	public int userid;
	public String nick;
	public String headimg;
	public String title;
	public String descrip;
	public int topictype;
	public int cid;
	public int score;
	public int rlycount;
	public int isgood;
	public int isbest;
	public String writetime;
}
