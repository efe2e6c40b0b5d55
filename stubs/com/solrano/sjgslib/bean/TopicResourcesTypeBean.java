// Stand-in for the maker's sjgslib (can't be had): a resource category of one resource type (typeid = softtype).
package com.solrano.sjgslib.bean;

public class TopicResourcesTypeBean {
	public int classid;
	public int flag;
	public String shortname;
	public String typename;
	public int typeid;
}
