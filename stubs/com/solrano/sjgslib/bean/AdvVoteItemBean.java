// Stand-in for the maker's sjgslib (can't be had): an item of an advanced vote (text uses "///" as line break).
package com.solrano.sjgslib.bean;

public class AdvVoteItemBean {
	public int rid;
	public int topicid;
	public String itemname;
	public String itemremark;
	public int votenums;
}
