/*
 * Holds one local post: its row id, the Topic fields used when sending, and its attachments.
 * ArticleAdo stores the whole object as JSON.
 */
package com.solrano.sendtopic.bean;

import com.solrano.sjgslib.bean.TopicAttachmentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个待发送/草稿贴子：本地库里的 id，贴子内容 topicBean，附件（视频链接）
 */
public class Article {
	/** 草稿 */
	public static final int STATE_DRAFT = 0;
	/** 发送中 */
	public static final int STATE_SENDING = 1;
	/** 发送失败 */
	public static final int STATE_FAILED = 2;

	/** ArticleAdo 里的行 id，0 表示还没保存 */
	public int id;
	public Topic topicBean = new Topic();
	/** 附件：资源帖 107 的视频链接 */
	public List<TopicAttachmentBean> adjunctList = new ArrayList<TopicAttachmentBean>();
	/** 本地上传文件；本程序不收集，发帖界面只看它是否为空 */
	public Map<String, TopicAttachmentBean> adjunctMap = new HashMap<String, TopicAttachmentBean>();

	/**
	 * Only forumid and cid are stored from the arguments.
	 */
	public Article(int userid, int forumid, String forumname, int cid) {
		topicBean.forumid = forumid;
		topicBean.cid = cid;
	}

	public void setArticleState(int state) {
		// The state lives in topicBean.status, the value ArticleAdo copies into its status column.
		topicBean.status = state;
	}

	public static class Topic {
		/** 服务器上的帖子 id（编辑已有帖子 cid 555 时） */
		public int id;
		public int forumid;
		public int cid;
		public String title;
		public String content;
		public int score;
		public int rlyscore;
		public int classid;
		public String classname;
		public String hideContent;
		public String voteContent;
		public long addtime;
		/**
		 * One of STATE_DRAFT, STATE_SENDING or STATE_FAILED.
		 */
		public int status;
	}
}
