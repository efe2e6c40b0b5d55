// Stand-in for the maker's sjgslib (can't be had): one reward (犒赏) given to a topic.
package com.solrano.sjgslib.bean;

public class TopicRewardBean {
	public String headimg;
	public int score;
}
