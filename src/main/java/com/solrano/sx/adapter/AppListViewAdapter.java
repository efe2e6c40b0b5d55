/*
 * Turns ClientListBean rows into icon, name and description items and acts as every row's click
 * listener, finding the tapped bean through the Row tag that bind fills.
 */
package com.solrano.sx.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.sx.R;
import com.solrano.sx.net.bean.ClientListBean;
import com.solrano.sx.util.SystemUtil;

import java.util.concurrent.ExecutorService;

/** Rows of the apps not installed: icon, name, description; a row opens the app's download link. */
public class AppListViewAdapter extends BaseListAdapter<ClientListBean> implements View.OnClickListener {

	public AppListViewAdapter(Activity act, ExecutorService pool) {
		super(act, pool);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflate(R.layout.app_list_adapter_row, parent);
			newRow(view, R.id.app_list_adapter_icon, R.id.app_list_adapter_name, R.id.app_list_adapter_descrip);
			// The listener is attached once per inflated view; bind refreshes the Row's bean on
			// reuse, so a recycled row opens the link of the item it shows now.
			view.setOnClickListener(this);
		}
		ClientListBean bean = list.get(position);
		bind(view, bean, bean.icon, bean.name, bean.descrip);
		return view;
	}

	@Override
	public void onClick(View v) {
		SystemUtil.openWebSiteV2(context, beanOf(v).downurl);
	}
}
