// Stand-in for the maker's sjgslib (can't be had): the phone brands.
package com.solrano.sjgslib.pagebean;

import java.util.List;
import com.solrano.sjgslib.bean.PhonePPBean;

public class PhonePPListPageBean extends BasePageBean {
	public List<PhonePPBean> list;
}
