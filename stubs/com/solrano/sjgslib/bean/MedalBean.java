// Stand-in for the maker's sjgslib (can't be had): a medal.
package com.solrano.sjgslib.bean;

public class MedalBean {
	public String img_path;
}
