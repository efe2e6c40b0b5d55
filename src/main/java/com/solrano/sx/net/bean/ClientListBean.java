package com.solrano.sx.net.bean;

/** One app of the maker's app list. */
public class ClientListBean {
	public String name;
	public String pkgname;
	public String icon;
	public String downurl;
	public String descrip;
}
