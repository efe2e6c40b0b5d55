// Stand-in for the maker's sjgslib (can't be had): a reply; floorlist holds the quoted floors shown (first two and the last), hidefloor how many are left out.
package com.solrano.sjgslib.bean;

import java.util.List;

public class RlyBean {
	public int rid;
	public int userid;
	public String nick;
	public String headimg;
	public String content;
	public String writetime;
	public int floor;
	public int quoteid;
	public List<RlyBean> floorlist;
	public int hidefloor;
	public List<TopicExBean> exlist;
}
