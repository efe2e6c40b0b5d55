/*
 * Lists phone brands by name with no images, passing a null pool because no row has an image view.
 * Each tap starts ForumListAct with the brand's name as title and its ppid.
 */
package com.solrano.sx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.sjgslib.bean.PhonePPBean;
import com.solrano.sx.ForumListAct;
import com.solrano.sx.R;

/**
 * Brand rows. A row opens ForumListAct for that brand; the "最近访问" row (ppid -1) opens it with
 * typeid 2, the visit history.
 */
public class ChoosePhoneAdapter extends BaseListAdapter<PhonePPBean> implements View.OnClickListener {

	public ChoosePhoneAdapter(Context context) {
		super(context, null);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflate(R.layout.choose_phone_adapter_row, parent);
			newRow(view, 0, R.id.choose_phone_adapter_name);
			view.setOnClickListener(this);
		}
		PhonePPBean bean = list.get(position);
		bind(view, bean, null, bean.ppname);
		return view;
	}

	@Override
	public void onClick(View v) {
		PhonePPBean bean = beanOf(v);
		Intent intent = new Intent(context, ForumListAct.class);
		intent.putExtra("title", bean.ppname);
		intent.putExtra("ppid", bean.ppid);
		// Example: a brand with ppid 12 gets typeid 0, while the row with ppid -1 gets typeid 2.
		intent.putExtra("typeid", bean.ppid == -1 ? 2 : 0);
		context.startActivity(intent);
	}
}
