// Stand-in for the maker's sjgslib (can't be had): a page of replies of a topic.
package com.solrano.sjgslib.pagebean;

import java.util.List;
import com.solrano.sjgslib.bean.RlyBean;

public class RlyPageBean extends ListPageBean {
	public List<RlyBean> rlylist;
}
