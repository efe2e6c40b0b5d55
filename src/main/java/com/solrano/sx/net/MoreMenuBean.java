package com.solrano.sx.net;

/** One entry of the "more" menu: type 1 web page (data = url), 2 apps page, 3 lottery, -1 settings (local). */
public class MoreMenuBean {
	public int type;
	public String title;
	public String data;
}
