package com.solrano.sx.task;

import android.app.Activity;
import android.content.Context;

import com.solrano.sjgslib.data.RlyOperate;
import com.solrano.sjgslib.pagebean.WriteRlyPageBean;

/** Posts reply text to a topic, quoting reply refid (0 = none); rlyid > 0 in the result means posted. */
public class PostReplyTask extends BaseTask<WriteRlyPageBean> {
	public interface PostReplyOver {
		void onOver(WriteRlyPageBean result);
	}

	public int topicid, refid;
	public String message;
	public PostReplyOver listener;

	public PostReplyTask(Activity activity) {
		super(activity);
	}

	public PostReplyTask setContext(Context context) {
		this.context = context;
		return this;
	}

	public PostReplyTask setTopicid(int topicid) {
		this.topicid = topicid;
		return this;
	}

	public PostReplyTask setRefid(int refid) {
		this.refid = refid;
		return this;
	}

	public PostReplyTask setMessage(String message) {
		this.message = message;
		return this;
	}

	public PostReplyTask setListener(PostReplyOver listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected WriteRlyPageBean load() throws Exception {
		return new RlyOperate(context).WriteRly(topicid, refid, message);
	}

	@Override
	protected void over(WriteRlyPageBean result) {
		listener.onOver(result);
	}
}
