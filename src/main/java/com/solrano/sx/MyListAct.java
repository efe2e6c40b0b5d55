/*
 * Shows one user's posts, replies or favourites in a pull-to-refresh list, chosen by intent
 * extras. initData reads userid, ismyself and index and builds the title from them. Each onResume
 * calls readListView, which builds a MyTopicFillListView once and then asks it to read. The
 * filler's error callback drops the filler so the next resume rebuilds it, while its empty
 * callback keeps it. Either callback hides the list and shows the error block, which readListView
 * reverses before every read.
 */
package com.solrano.sx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserBean;
import com.solrano.sx.adapter.MyTopicFillListView;
import com.solrano.sx.util.SystemUtil;

public class MyListAct extends BaseActivity implements View.OnClickListener {
	final String TAG="MyListAct";
	
	PullToRefreshListView pullToRefreshListView;
	ListView listview;
	View bottomview;

	private MyTopicFillListView topicFiller;

	private int userid = 0;
	boolean ismyself;
	int index=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_ace_new_list);// 设定布局
		backkeyExit = false;
		initView();
		initEvent();
		initData();

	}

	@Override
	protected void initView() {
		super.initView();

		pullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.phone_mine_collect_list_id);
		listview = pullToRefreshListView.getRefreshableView();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();

		// Without a userid extra the list falls back to UserBean.userid; index defaults to 0,
		// which selects posts.
		userid = intent.getIntExtra("userid", UserBean.userid);
		ismyself = intent.getBooleanExtra("ismyself", false);
		index = intent.getIntExtra("index", 0);

		Log.v(TAG, "userid:"+userid+"   ismyself:"+ismyself+"  index:"+index);
		
		String title="";
		if (ismyself) {
			title = "我的";
		}else {
			title = "她的";
		}
		
		// Any index other than 0 or 1 gets the favourites suffix, e.g. ismyself false and index 2
		// give 她的收藏.
		if (index==0) {
			title+="发帖";			
		}else if (index==1) {
			title+="回帖";
		}else {
			title+="收藏";
		}
		
		
		if (!TextUtils.isEmpty(title)) {
			headtitle.setText(title);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		default:
			return;
		}

	}

	@Override
	protected void onResume() {
		readListView(index);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private boolean isread = false;// 是否阅读
	private void readListView(int index) {
		if (topicFiller == null) {			
			
			// The flag and typeid go to setParams together with userid. Index 0 maps to typeid 1,
			// 1 to 6, 2 to 8, and any other index leaves typeid at 0.
			int flag = ismyself?0:1;//0自己 1他人
					int typeid = 0;
			switch (index) {
			case 0:
				typeid = 1;
				break;
			case 1:
				typeid = 6;
				break;
			case 2:
				typeid = 8;
				break;
			}
			if (!isread) {
				isread = true;
			}

			// The old footer is removed before a new one is added, so rebuilding the filler after
			// an error does not stack footers on the list.
			SystemUtil.removeFooterView(listview, bottomview);
			bottomview = setBottomView(listview);
			
			topicFiller = new MyTopicFillListView(context, act, pullToRefreshListView, listview, bottomview, pool);
			topicFiller.setParams(flag,typeid, userid);

			topicFiller.setOnErrorListener(new MyTopicFillListView.MyTopicFillListViewError() {
				@Override
				public void onError(String tip) {
					// Clearing topicFiller makes the next readListView rebuild it. onEmpty keeps it.
					topicFiller=null;
					listview.setVisibility(View.GONE);
					pullToRefreshListView.setVisibility(View.GONE);
					showError(tip, true,
							R.drawable.leuxn_ico_wifi_gray);
				}
			});

			topicFiller.setOnEmptyListener(new MyTopicFillListView.MyTopicFillListViewEmpty(){
				@Override
				public void onEmpty(String tip) {
					listview.setVisibility(View.GONE);
					pullToRefreshListView.setVisibility(View.GONE);
					showError(tip, true);
				}
			});
		}

		// These views are shown again and the error block hidden before read(), because the error or
		// empty callbacks may have hidden them and shown it.
		hideError();
		listview.setVisibility(View.VISIBLE);
		pullToRefreshListView.setVisibility(View.VISIBLE);

		topicFiller.read();
	}
	
	

	/**
	 * 填充listview
	 */
	private void showListView(int index) {
		// With no filler, this builds one and reads. With a non-empty filler, the list is shown
		// unless the device is offline and the list has no rows. An empty filler shows its
		// errorMsg.
		if (topicFiller == null) {
			readListView(index);
		} else if (!topicFiller.isEmpty()) {
			if (!SystemUtil.isNetworkAvilable(context)) {
				if (listview.getCount() > 0) {
					hideError();
					listview.setVisibility(View.VISIBLE);
					pullToRefreshListView.setVisibility(View.VISIBLE);
				}else {
					showError(R.string.public_text_no_network, true,
							R.drawable.leuxn_ico_wifi_gray);
				}
			}else {
				hideError();
				listview.setVisibility(View.VISIBLE);
				pullToRefreshListView.setVisibility(View.VISIBLE);
			}
		} else {
			showError(topicFiller.errorMsg, true);
		}
		
	}

}
