// Stand-in for the maker's message-back library (can't be had): the plain server answer, result 1 = done.
package com.solrano.lexunframemessageback.bean;

public class BaseJsonBean {
	public int result;
	public String msg;
}
