// Stand-in for the maker's sjgslib (can't be had): topics on the forum server: lists, detail, posting, editing, favourite, vote, reward.
package com.solrano.sjgslib.data;

import java.util.List;

import android.content.Context;

import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.pagebean.BasePageBean;
import com.solrano.sjgslib.pagebean.TopicContentPageBean;
import com.solrano.sjgslib.pagebean.TopicDetailPageBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

public class TopicOperate {
	Context context;

	public TopicOperate(Context context) {
		this.context = context;
	}

	/**
	 * Topics of a forum as MainActivity.itemList filters them: category 0 all (last reply first), 5 新帖 (newest
	 * posted first), 1 宝典 (good topics), 2 问答 (questions). The category alone tells them apart.
	 */
	public TopicListPageBean GetTopicList(int forumid, int category, int typeid, int bibleanswer, int page, int pagesize) {
		return Api.call(TopicListPageBean.class, "/topic/list", false, "forumid", forumid, "category", category, "page", page,
				"pagesize", pagesize);
	}

	/** Topics of a forum (0 = every forum) whose title or text holds keyword. */
	public TopicListPageBean SearchTopic(int forumid, String keyword, int page, int pagesize) {
		return Api.call(TopicListPageBean.class, "/topic/list", false, "forumid", forumid, "keyword", keyword, "page", page, "pagesize", pagesize);
	}

	public TopicDetailPageBean GetTopicDetail(int topicid) {
		return Api.call(TopicDetailPageBean.class, "/topic/detail", false, "topicid", topicid);
	}

	/** The editable text of a topic (real line breaks). */
	public TopicContentPageBean GetTopicContent(int topicid) {
		return Api.call(TopicContentPageBean.class, "/topic/content", false, "topicid", topicid);
	}

	public BasePageBean EditTopicTitle(int topicid, String title) {
		return Api.call(BasePageBean.class, "/topic/edit", true, "topicid", topicid, "title", title);
	}

	/** content with line breaks as "///". */
	public BasePageBean EditTopicContent(int topicid, String content) {
		return Api.call(BasePageBean.class, "/topic/edit", true, "topicid", topicid, "content", content);
	}

	/**
	 * Posts a topic of the signed-in user. cid: 1 composite, 4 vote (votecontent: one option a line), 5 hidden
	 * (hidecontent shown to repliers), 7 question (score = bounty), 81 blessing (score, rlyscore per reply), 101..107
	 * resource. "///" = line break. files: null or attachments; one with a localurl is uploaded, the others
	 * are links (title, httpprevurl).
	 */
	public BasePageBean AddTopic(int forumid, int cid, String title, String content, int score, int rlyscore,
			int classid, String hidecontent, String votecontent, List<TopicAttachmentBean> files) {
		try {
			return Api.call(BasePageBean.class, "/topic/post", true, Api.join(Api.files(files), "forumid", forumid,
					"cid", cid, "title", title, "content", content, "score", score, "rlyscore", rlyscore, "classid", classid,
					"hidecontent", hidecontent, "votecontent", votecontent));
		} catch (Exception e) {
			return Api.fail(BasePageBean.class, e);
		}
	}

	/** Adds attachments to an existing topic of the signed-in user. */
	public BasePageBean AddAttachments(int topicid, List<TopicAttachmentBean> files) {
		try {
			return Api.call(BasePageBean.class, "/topic/attach", true, Api.join(Api.files(files), "topicid", topicid));
		} catch (Exception e) {
			return Api.fail(BasePageBean.class, e);
		}
	}

	/** errortype 102 when the topic already is a favourite. */
	public BasePageBean AddFavorite(int topicid, String title) {
		return Api.call(BasePageBean.class, "/topic/fav", true, "topicid", topicid);
	}

	/** itemno: TopicVoteBean.itemno (AdvVoteItemBean.rid for advanced votes). errortype 1 when voted already. */
	public BasePageBean Vote(int topicid, int itemno) {
		return Api.call(BasePageBean.class, "/topic/vote", true, "topicid", topicid, "itemno", itemno);
	}

	/** Gives score points of the signed-in user to the topic (犒赏). */
	public BasePageBean TopicReward(int topicid, int score) {
		return Api.call(BasePageBean.class, "/topic/reward", true, "topicid", topicid, "score", score);
	}
}
