// Stand-in for the maker's sjgslib (can't be had): the topic part of an advanced vote.
package com.solrano.sjgslib.bean;

import java.util.List;

public class AdvVoteBean {
	public int topicid;
	public int forumid;
	public int userid;
	public int score;
	public List<PartContentBean> contentlist;
}
