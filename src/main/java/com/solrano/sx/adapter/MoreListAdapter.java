/*
 * Fills rows with menu titles using its own MoreListHolder tag instead of BaseListAdapter's Row.
 * As a result beanOf does not apply to these rows and startLoadLimitItems skips them. A click
 * listener can read the tapped item from the view's MoreListHolder tag.
 */
package com.solrano.sx.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrano.sx.R;
import com.solrano.sx.net.MoreMenuBean;

import java.util.concurrent.ExecutorService;

/**
 * More-menu rows. Each row is tagged with a MoreListHolder and hands its clicks to the listener
 * given with setItemOnclickListener.
 */
public class MoreListAdapter extends BaseListAdapter<MoreMenuBean> {
	private View.OnClickListener itemListener;

	public static class MoreListHolder {
		public MoreMenuBean moreMenuBean;
		public TextView title;
	}

	public MoreListAdapter(Activity act, ExecutorService pool) {
		super(act, pool);
	}

	public void setItemOnclickListener(View.OnClickListener listener) {
		itemListener = listener;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MoreListHolder holder;
		if (view == null) {
			view = inflate(R.layout.more_list_adapter_row, parent);
			holder = new MoreListHolder();
			holder.title = (TextView) view.findViewById(R.id.more_list_adapter_title);
			view.setTag(holder);
		} else {
			holder = (MoreListHolder) view.getTag();
		}
		holder.moreMenuBean = list.get(position);
		holder.title.setText(holder.moreMenuBean.title);
		// The listener is attached on every getView, so one set after rows were drawn reaches each
		// row the next time that row is bound.
		view.setOnClickListener(itemListener);
		return view;
	}
}
