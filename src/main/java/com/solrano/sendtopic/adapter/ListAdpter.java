/*
 * Adapter for the post-type popup. Each row is a padded TextView showing the type name, blue for
 * the row whose position equals WriteTopicActivity.select_id and dark grey otherwise. Clicking a
 * row sends the type and its position to the given handler.
 */
package com.solrano.sendtopic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrano.sendtopic.WriteTopicActivity;
import com.solrano.sendtopic.bean.ArticleType;

import java.util.List;

/**
 * 贴子类型弹窗的列表；点一项给 handler 发 what 100, obj 类型, arg1 位置
 */
public class ListAdpter extends BaseAdapter {
	Context context;
	List<ArticleType> list;
	Handler handler;

	public ListAdpter(Context context, List<ArticleType> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reused views are set up again completely, including text colour and click listener, so a
		// recycled row never keeps another position's state.
		TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
		tv.setPadding(24, 20, 24, 20);
		tv.setText(list.get(position).name);
		tv.setTextColor(position == WriteTopicActivity.select_id ? Color.rgb(30, 136, 229) : Color.DKGRAY);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends what 100, arg1 the position, arg2 0 and obj the ArticleType.
				handler.obtainMessage(100, position, 0, list.get(position)).sendToTarget();
			}
		});
		return tv;
	}
}
