// Stand-in for the maker's sjgslib (can't be had): the forum (and brand) of the phone a user agent names.
package com.solrano.sjgslib.bean;

public class PhoneBean {
	public int forumid;
	public String forumname;
	public int ppid;
}
