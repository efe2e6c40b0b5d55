package com.solrano.sx.task;

import android.app.Activity;
import android.content.Context;

import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.TopicDetailPageBean;
import com.solrano.sx.db.TopicHistoryAdo;

/** A topic with its replies (获取主贴内容,及回复列表); a loaded topic goes into the browsing history. */
public class DetailTask extends BaseTask<TopicDetailPageBean> {
	public interface DetailLoadListener {
		void onOver(TopicDetailPageBean info);
	}

	public int topicid;
	public DetailLoadListener listener;

	public DetailTask(Activity activity) {
		super(activity);
	}

	public DetailTask setContext(Context context) {
		this.context = context;
		return this;
	}

	public DetailTask setTopicid(int topicid) {
		this.topicid = topicid;
		return this;
	}

	public DetailTask setListener(DetailLoadListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected TopicDetailPageBean load() throws Exception {
		TopicDetailPageBean info = new TopicOperate(context).GetTopicDetail(topicid);
		if (info.errortype <= 0) {
			new TopicHistoryAdo(context).insert(info.topic);
		}
		return info;
	}

	@Override
	protected void over(TopicDetailPageBean result) {
		listener.onOver(result);
	}
}
