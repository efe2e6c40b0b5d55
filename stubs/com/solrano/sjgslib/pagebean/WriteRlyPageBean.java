// Stand-in for the maker's sjgslib (can't be had): the answer to a new reply (rlyid > 0 on success).
package com.solrano.sjgslib.pagebean;

public class WriteRlyPageBean extends BasePageBean {
	public int rlyid;
}
