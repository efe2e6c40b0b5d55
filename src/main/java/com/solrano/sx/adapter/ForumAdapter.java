/*
 * Shows forum names and, outside the history list, their counts. Taps go to this adapter's
 * onClick, which stores the visit through ForumAdo before starting DefaultAct.
 */
package com.solrano.sx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.sjgslib.bean.ForumBean;
import com.solrano.sjgslib.cache.ForumAdo;
import com.solrano.sx.BaseApplication;
import com.solrano.sx.DefaultAct;
import com.solrano.sx.R;

/**
 * Forum rows. Type 2 is the local visit history, whose rows show no counts. A row records the
 * visit and switches the main forum the way ChoosePhoneAct does.
 */
public class ForumAdapter extends BaseListAdapter<ForumBean> implements View.OnClickListener {
	private int typeid;

	public ForumAdapter(Context context, int typeid) {
		super(context, null);
		this.typeid = typeid;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflate(R.layout.forum_adapter_row, parent);
			newRow(view, 0, R.id.forum_adapter_name, R.id.forum_adapter_info);
			view.setOnClickListener(this);
		}
		ForumBean bean = list.get(position);
		bind(view, bean, null, bean.forumname,
				typeid == 2 ? "" : "在线 " + bean.online + "   帖子 " + bean.topiccount);
		return view;
	}

	@Override
	public void onClick(View v) {
		ForumBean bean = beanOf(v);
		new ForumAdo(context).addVisitRecord(bean);
		Intent intent = new Intent(context, DefaultAct.class);
		intent.putExtra("forumid", bean.forumid);
		intent.putExtra("title", bean.forumname);
		intent.putExtra("forumname", bean.forumname);
		intent.putExtra("pid", bean.ppid);
		// Before the activity starts, the same extras are also kept in BaseApplication.bundles and
		// isChangeForum is raised, for whatever reads those shared fields.
		BaseApplication.bundles = intent.getExtras();
		BaseApplication.isChangeForum = true;
		context.startActivity(intent);
	}
}
