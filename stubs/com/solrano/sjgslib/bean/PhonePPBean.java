// Stand-in for the maker's sjgslib (can't be had): a phone brand.
package com.solrano.sjgslib.bean;

public class PhonePPBean {
	public int ppid;
	public String ppname;
}
