package com.solrano.sx.net.bean;

/** The current client version as the server knows it; errortype 0 = found. */
public class VersionJsonBean {
	public int errortype;
	public String msg;
	public int versioncode;
	public String versionname;
	public String downurl;
	public String content;
}
