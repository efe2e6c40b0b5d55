// Stand-in for the maker's sjgslib (can't be had): the editable text of a topic (line breaks as "///").
package com.solrano.sjgslib.pagebean;

public class TopicContentPageBean extends BasePageBean {
	public int topicid;
	public String title;
	public String content;
}
