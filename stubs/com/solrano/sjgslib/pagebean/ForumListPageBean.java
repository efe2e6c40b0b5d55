// Stand-in for the maker's sjgslib (can't be had): a page of forums.
package com.solrano.sjgslib.pagebean;

import java.util.List;
import com.solrano.sjgslib.bean.ForumBean;

public class ForumListPageBean extends ListPageBean {
	public List<ForumBean> list;
}
