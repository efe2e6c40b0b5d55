/*
 * Binds each TopicBean's title, nick, reply line and avatar through BaseListAdapter, so avatars
 * follow its placeholder and deferred-loading rules. Taps get the bean from the Row tag and start
 * DetailAct.
 */
package com.solrano.sx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sx.BaseApplication;
import com.solrano.sx.DetailAct;
import com.solrano.sx.R;

import java.util.concurrent.ExecutorService;

/**
 * Topic rows (title, author, reply count, author's avatar). A row opens DetailAct with its
 * topicid; IsClickTopicItem blocks a second open until DetailAct is destroyed.
 */
public class TopicAdapter extends BaseListAdapter<TopicBean> implements View.OnClickListener {

	public TopicAdapter(Context context, ListView listview, ExecutorService pool) {
		super(context, pool);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflate(R.layout.topic_adapter_row, parent);
			newRow(view, R.id.topic_adapter_img, R.id.topic_adapter_title, R.id.topic_adapter_nick,
					R.id.topic_adapter_info);
			view.setOnClickListener(this);
		}
		TopicBean bean = list.get(position);
		// A missing writetime leaves only the reply count, so a topic with 5 replies and no time
		// shows just the count text.
		bind(view, bean, bean.headimg, bean.title, bean.nick,
				"回复 " + bean.rlycount + "  " + (bean.writetime == null ? "" : bean.writetime));
		return view;
	}

	@Override
	public void onClick(View v) {
		if (BaseApplication.IsClickTopicItem) {
			return;
		}
		// The flag is raised before startActivity, so a quick second tap is dropped even before
		// DetailAct appears.
		BaseApplication.IsClickTopicItem = true;
		Intent intent = new Intent(context, DetailAct.class);
		intent.putExtra("topicid", beanOf(v).topicid);
		context.startActivity(intent);
	}
}
