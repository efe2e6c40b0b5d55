// Stand-in for the maker's sjgslib (can't be had): unread reply notices and messages.
package com.solrano.sjgslib.pagebean;

public class NoticecenterPageBean extends BasePageBean {
	public int rlycount;
	public int msgcount;
}
