package com.solrano.sx.net.bean;

import com.solrano.lexunframemessageback.bean.BaseJsonBean;

/** A share code the server made for the user, and the download link that carries it. */
public class ShareJsonBean extends BaseJsonBean {
	public String sharecode;
	public String url;
}
