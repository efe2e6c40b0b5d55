/*
 * Shows the sign-in entries passed as the serializable "signdetail" extra. initView reads the
 * list, using an empty list when it is null, so the adapter never gets null. initEvent sets the
 * title, and initData binds the list to a SignDetailAdapter. The onCreate order matters because
 * initData uses the list and list view set in initView.
 */
package com.solrano.sx;

import android.os.Bundle;
import android.widget.ListView;

import com.solrano.sx.adapter.SignDetailAdapter;
import com.solrano.sx.bean.SignItemBean;

import java.util.ArrayList;
import java.util.List;

public class SignDetailAct extends BaseActivity {
	private List<SignItemBean> list;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phone_ace_registration_detail);
		backkeyExit = false;
		initView();
		initEvent();
		initData();
	}

	protected void initView() {
		super.initView();
		list = (List<SignItemBean>) getIntent().getExtras().getSerializable(
				"signdetail");

		if (list == null) {
			list = new ArrayList<SignItemBean>();
		}

		listview = (ListView) findViewById(R.id.phone_ace_list_registrat_detail);
	}

	protected void initEvent() {
		super.initEvent();
		if (headtitle != null) {
			headtitle.setText("签到详情");
		}
	}

	protected void initData() {
		super.initData();
		SignDetailAdapter adapter = new SignDetailAdapter(context);
		adapter.setList(list);
		listview.setAdapter(adapter);
	}
}
