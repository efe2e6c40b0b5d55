// Stand-in for the maker's sjgslib (can't be had): the common part of every server answer: errortype > 0 is an error, msg says what happened.
package com.solrano.sjgslib.pagebean;

public class BasePageBean {
	public int errortype;
	public String msg;
}
