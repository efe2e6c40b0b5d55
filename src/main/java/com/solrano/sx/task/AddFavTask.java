package com.solrano.sx.task;

import android.app.Activity;
import android.content.Context;

import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.BasePageBean;

/** Adds a topic to the signed-in user's favourites; errortype 102 means it already is one. */
public class AddFavTask extends SetBaseTask {
	public String title;

	public AddFavTask(Activity activity) {
		super(activity);
	}

	@Override
	public AddFavTask setContext(Context context) {
		this.context = context;
		return this;
	}

	public AddFavTask setParams(int topicid, String title) {
		this.topicid = topicid;
		this.title = title;
		return this;
	}

	@Override
	protected BasePageBean load() throws Exception {
		return new TopicOperate(context).AddFavorite(topicid, title);
	}
}
