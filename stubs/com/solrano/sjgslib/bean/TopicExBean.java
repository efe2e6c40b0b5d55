// Stand-in for the maker's sjgslib (can't be had): an attachment of a topic as the server lists it (actpath is its URL).
package com.solrano.sjgslib.bean;

public class TopicExBean {
	public String title;
	public String actpath;
	public String exfiletype;
	public long filesize;
	public int downcount;
}
