// Stand-in for the maker's sjgslib (can't be had): the phone model (and its forum) a user agent resolves to.
package com.solrano.sjgslib.bean;

public class PhoneBean {
	public int phoneid;
	public String phonename;
	public int forumid;
	public String forumname;
	public int ppid;
	public String ppname;
}
