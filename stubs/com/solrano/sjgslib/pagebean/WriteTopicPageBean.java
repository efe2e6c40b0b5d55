// Stand-in for the maker's sjgslib (can't be had): the answer to a new topic (topicid > 0 on success).
package com.solrano.sjgslib.pagebean;

public class WriteTopicPageBean extends BasePageBean {
	public int topicid;
}
