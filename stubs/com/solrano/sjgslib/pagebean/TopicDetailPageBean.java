// Stand-in for the maker's sjgslib (can't be had): one topic with its body, attachments, votes and rewards.
package com.solrano.sjgslib.pagebean;

import java.util.List;
import com.solrano.sjgslib.bean.AdvVoteBean;
import com.solrano.sjgslib.bean.AdvVoteItemBean;
import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.bean.TopicExBean;
import com.solrano.sjgslib.bean.TopicRewardBean;
import com.solrano.sjgslib.bean.TopicVoteBean;

public class TopicDetailPageBean extends BasePageBean {
	public int msgcount;
	public TopicBean topic;
	public int canmanage;
	public String iconlist;
	public List<PartContentBean> contentlist;
	public List<TopicExBean> exlist;
	public AdvVoteBean advvotetopic;
	public List<AdvVoteItemBean> advvoteitemlist;
	public List<TopicVoteBean> topicvotelist;
	public int totalcent;
	public int totalreward;
	public List<TopicRewardBean> rewardist;
}
