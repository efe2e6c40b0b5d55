/*
 * A serializable name and value pair; the fixed serialVersionUID keeps serialized instances
 * readable while the fields stay unchanged.
 */
package com.solrano.sx.bean;

import java.io.Serializable;

/** One line of a sign-in's details, e.g. name "连续签到", value "3天". */
public class SignItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String value;
}
