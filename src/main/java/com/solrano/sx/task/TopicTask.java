package com.solrano.sx.task;

import android.app.Activity;
import android.content.Context;

import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

/**
 * One page of the topics of forum forumid, narrowed by category, typeid and bibleanswer when they
 * are set (0 = no filter; the values of MainActivity.itemList).
 */
public class TopicTask extends BaseTask<TopicListPageBean> {
	public interface TopicLoadListener {
		void onOver(TopicListPageBean result);
	}

	public int page = 1, pagesize = 10, forumid, category, typeid, bibleanswer;
	public TopicLoadListener listener;

	public TopicTask(Activity activity) {
		super(activity);
	}

	public TopicTask setContext(Context context) {
		this.context = context;
		return this;
	}

	public TopicTask setPage(int page) {
		this.page = page;
		return this;
	}

	public TopicTask setPagesize(int pagesize) {
		this.pagesize = pagesize;
		return this;
	}

	/** HomeAct passes the brand too; the forum alone picks the topics. */
	public TopicTask setPid(int pid) {
		return this;
	}

	public TopicTask setForumid(int forumid) {
		this.forumid = forumid;
		return this;
	}

	public TopicTask setCategory(int category) {
		this.category = category;
		return this;
	}

	public TopicTask setTypeid(int typeid) {
		this.typeid = typeid;
		return this;
	}

	public TopicTask setBibleanswer(int bibleanswer) {
		this.bibleanswer = bibleanswer;
		return this;
	}

	public TopicTask setListener(TopicLoadListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected TopicListPageBean load() throws Exception {
		return new TopicOperate(context).GetTopicList(forumid, category, typeid, bibleanswer, page, pagesize);
	}

	@Override
	protected void over(TopicListPageBean result) {
		listener.onOver(result);
	}
}
