/*
 * Plain result holder; list starts empty rather than null, so callers can iterate it without a
 * check.
 */
package com.solrano.sx.bean;

import java.util.ArrayList;

/** The server's answer to a sign-in: errortype 0 = signed in, msg to show, list the details. */
public class SignBean {
	public int errortype;
	public String msg;
	public ArrayList<SignItemBean> list = new ArrayList<SignItemBean>();
}
