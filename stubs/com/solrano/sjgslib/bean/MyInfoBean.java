// Stand-in for the maker's sjgslib (can't be had): a user's profile and points.
package com.solrano.sjgslib.bean;

public class MyInfoBean {
	public String nick;
	public int rankcent;
	public int validcent;
	public String rank;
	public String job;
}
