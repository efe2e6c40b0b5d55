/*
 * Shows each TopicResourcesTypeBean's short name and type name. On a tap it packs the bean's ids
 * and names, together with this adapter's forumid and operate_type, into a result Intent.
 */
package com.solrano.sx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.sjgslib.bean.TopicResourcesTypeBean;
import com.solrano.sx.R;

/**
 * Resource category rows of SoftCategoryAct. A row returns its class to the screen that started
 * SoftCategoryAct (extras classid, typeid, forumid, typename, shortname, operate_type) and closes
 * it.
 */
public class SimpleItemAdapter extends BaseListAdapter<TopicResourcesTypeBean> implements View.OnClickListener {
	/**
	 * The host sets these before any tap; they are only passed through into the result and are 0
	 * if never set.
	 */
	private int forumid;
	private int operate_type;

	public SimpleItemAdapter(Context context, int mode) {
		super(context, null);
	}

	public void setForumid(int forumid) {
		this.forumid = forumid;
	}

	public void setOperate_type(int operate_type) {
		this.operate_type = operate_type;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflate(R.layout.simple_item_adapter_row, parent);
			newRow(view, 0, R.id.simple_item_adapter_name, R.id.simple_item_adapter_info);
			view.setOnClickListener(this);
		}
		TopicResourcesTypeBean bean = list.get(position);
		bind(view, bean, null, bean.shortname, bean.typename);
		return view;
	}

	@Override
	public void onClick(View v) {
		TopicResourcesTypeBean bean = beanOf(v);
		Intent data = new Intent();
		data.putExtra("classid", bean.classid);
		data.putExtra("typeid", bean.typeid);
		data.putExtra("forumid", forumid);
		data.putExtra("typename", bean.typename);
		data.putExtra("shortname", bean.shortname);
		data.putExtra("operate_type", operate_type);
		// The adapter must be built with the Activity that is to return the result, since the
		// context is cast to that Activity to set the result and finish it.
		Activity act = (Activity) context;
		act.setResult(Activity.RESULT_OK, data);
		act.finish();
	}
}
