// Stand-in for the maker's sjgslib (can't be had): the phone (and forum) of a user agent.
package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.PhoneBean;

public class PhoneTypeByUaPageBean extends BasePageBean {
	public PhoneBean phone;
}
