// Stand-in for the maker's sjgslib (can't be had): a file attached to a new topic or reply (localurl is read and uploaded).
package com.solrano.sjgslib.bean;

public class TopicAttachmentBean {
	public String title;
	public String httpprevurl;
	public String localurl;
	public long filesize;
	public String exfiletype;
}
