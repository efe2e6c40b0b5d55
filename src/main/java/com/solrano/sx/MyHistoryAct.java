/*
 * Shows a list of topics read from a local history store. The topics are loaded on a background
 * task and appended to the list the adapter shows. onCreate runs initView, initEvent and initData
 * in that order, so the list view and pool exist before the adapter is built and the first read()
 * starts. A flag lets only one read() run at a time. Its result either extends the list or shows
 * an empty message. Scrolling locks image work through CIM while the list moves and unlocks it
 * when idle, restoring image loading once the last row is visible.
 */
package com.solrano.sx;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sx.adapter.TopicAdapter;
import com.solrano.sx.db.TopicHistoryAdo;
import com.solrano.sx.task.CommonTask;
import com.solrano.sx.task.OnTaskListener;
import com.solrano.sx.util.CIM;
import com.solrano.sx.util.Msg;
import com.solrano.sx.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class MyHistoryAct extends BaseActivity {
	String TAG = "MyHistoryAct";

	/**
	 * Page counter starting at 1; read() treats page 1, when not a pull refresh, as a first load
	 * that needs a network check and the loading dialog.
	 */
	private int pageindex = 1;

	private PullToRefreshListView pullToRefreshListView;
	private ListView listview;
	private View bottomview;
	private TopicAdapter adapter;

	List<TopicBean> list = new ArrayList<TopicBean>();
	TopicHistoryAdo historyAdo = new TopicHistoryAdo(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_ace_b1_new_post);
		backkeyExit = false;
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();

		pullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.phone_ace_list_new_post_id);
		listview = pullToRefreshListView.getRefreshableView();
		bottomview = setBottomView(listview);

		// The pool set up here is passed to the adapter in initData, so this must run before it.
		initPool();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 屏幕停止滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					CIM.from(context).UnLock(listview);
					// This holds only when the bottom row is on screen, e.g. with 20 rows the last
					// visible position must be 19.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						startLoadImgs();
						Log.v(HXY,"滚到了最底部,可以读取数据了");
					}
					break;
				// 滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					CIM.from(context).Lock();
					// Once the first visible row is 10 or later, automatic image loading for the
					// first page is turned off; onTaskOver turns it back on after each load.
					if (listview.getFirstVisiblePosition() >= 10) {
						adapter.setAutoLoadFirstPageImgs(false);
					}
					break;
				// 由于用户的操作，屏幕产生惯性滑动时
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					CIM.from(context).Lock();
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		setClickErrorLayoutListener(new ClickErrorLayout() {

			@Override
			public void onClick() {
				read();

			}
		});

	}

	@Override
	protected void initData() {
		super.initData();
		if (headtitle != null) {
			headtitle.setText("浏览历史");
		}

		adapter = new TopicAdapter(this, listview, pool);
		adapter.setList(list);
		listview.setAdapter(adapter);

		read();

	}

	private void showLoading() {
		Msg.showdialog(act, "正在加载中...");

	}

	private void hideLoading() {
		Msg.hideDialog();
	}

	/**
	 * 重置页码
	 */
	public void initListViewPage() {
		pageindex = 1;
	}


	public void read() {
		read(false);
	}
	/**
	 * Set in onTaskStart and cleared in onTaskOver, so a second read() while a load is running
	 * does nothing.
	 */
	private boolean isreading=false;
	public void read(final boolean ispullRefresh) {
		if (!isreading) {
			if (pageindex == 1 && !ispullRefresh) {
				//检查网络
				if (!SystemUtil.isNetworkAvilable(context)) {
					showError(R.string.public_text_no_network, true,
							R.drawable.leuxn_ico_wifi_gray);
					return;
				}
				if (pageindex == 1) {
					showLoading();
				}
			}

			hideError();

			new CommonTask().setListener(new OnTaskListener() {
				List<TopicBean> tmpList=null;

				@Override
				public void onTaskStart() {
					isreading=true;
				}

				@Override
				public void onTaskOver(Object val) {
					// tmpList is filled on the worker in onTaskDo and read here. A null or empty
					// result shows the empty message and leaves the list as it was. A non-empty
					// one is appended after the existing rows.
					isreading=false;
					if (tmpList != null&&tmpList.size()>0) {
						Log.v(TAG, "elementBean.name:" + tmpList.size());
						list.addAll(tmpList);					
						adapter.notifyDataSetChanged();

					} else {
						Log.v(TAG,"没有浏览记录 "+tmpList );
						showError("没有浏览记录数据", false);
					}
					adapter.setAutoLoadFirstPageImgs(true);
					SystemUtil.hideListViewBottom(listview,bottomview);	
					//隐藏进度框
					hideLoading();
				}

				@Override
				public void onTaskDo() {
					tmpList=historyAdo.getTopicList(3);					
				}
				
			}).execute();
		}
	}

	private void startLoadImgs() {
		try {
			CIM.from(context).Restore();
			if (adapter != null)
				adapter.startLoadLimitItems(listview);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
