// Stand-in for the maker's sjgslib (can't be had): a page of topics.
package com.solrano.sjgslib.pagebean;

import java.util.List;
import com.solrano.sjgslib.bean.TopicBean;

public class TopicListPageBean extends ListPageBean {
	public List<TopicBean> topiclist;
	public int msgcount;
}
