// Stand-in for the maker's sjgslib (can't be had): a vote item of a plain vote topic.
package com.solrano.sjgslib.bean;

public class TopicVoteBean {
	public int itemno;
	public int topicid;
	public String tcontent;
	public int tnum;
}
