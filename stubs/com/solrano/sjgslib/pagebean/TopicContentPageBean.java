// Stand-in for the maker's sjgslib (can't be had): the title and editable text of a topic.
package com.solrano.sjgslib.pagebean;

public class TopicContentPageBean extends BasePageBean {
	public String title;
	public String content;
}
