// Stand-in for the maker's sjgslib (can't be had): the paging part of a list answer (pages from 1; total = items in all).
package com.solrano.sjgslib.pagebean;

public class ListPageBean extends BasePageBean {
	public int pagesize;
	public int total;
}
