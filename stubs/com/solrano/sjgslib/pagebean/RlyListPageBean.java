// Stand-in for the maker's sjgslib (can't be had): a page of reply notices.
package com.solrano.sjgslib.pagebean;

import java.util.List;
import com.solrano.sjgslib.bean.RlyPushBean;

public class RlyListPageBean extends ListPageBean {
	public List<RlyPushBean> rlylist;
}
