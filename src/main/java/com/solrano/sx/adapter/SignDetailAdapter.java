/*
 * Binds each SignItemBean's name and value as two texts into a reused row, with no images and no
 * click handling; the null pool is never used because the row has no image view.
 */
package com.solrano.sx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.sx.R;
import com.solrano.sx.bean.SignItemBean;

/** Rows of the sign-in detail: a name and its value. */
public class SignDetailAdapter extends BaseListAdapter<SignItemBean> {

	public SignDetailAdapter(Context context) {
		super(context, null);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflate(R.layout.sign_detail_adapter_row, parent);
			newRow(view, 0, R.id.sign_detail_adapter_name, R.id.sign_detail_adapter_value);
		}
		SignItemBean bean = list.get(position);
		bind(view, bean, null, bean.name, bean.value);
		return view;
	}
}
