// Stand-in for the maker's sjgslib (can't be had): one part of a topic body: parttype 1 text (msg), 3 image (img).
package com.solrano.sjgslib.bean;

public class PartContentBean {
	public int parttype;
	public String msg;
	public String img;
}
