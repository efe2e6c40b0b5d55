/*
 * Binds each ClientListBean's icon and name into a gallery item using BaseListAdapter's Row
 * helpers; it sets no click listener of its own.
 */
package com.solrano.sx.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.sx.R;
import com.solrano.sx.net.bean.ClientListBean;

import java.util.concurrent.ExecutorService;

/** Gallery items of the installed apps: icon and name. The gallery's owner handles taps. */
public class AppGalleryAdapter extends BaseListAdapter<ClientListBean> {

	public AppGalleryAdapter(Activity act, ExecutorService pool) {
		super(act, pool);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled item already carries its Row tag, so only new items are inflated and tagged
		// before bind.
		if (view == null) {
			view = inflate(R.layout.app_gallery_adapter_item, parent);
			newRow(view, R.id.app_gallery_adapter_icon, R.id.app_gallery_adapter_name);
		}
		ClientListBean bean = list.get(position);
		bind(view, bean, bean.icon, bean.name);
		return view;
	}
}
