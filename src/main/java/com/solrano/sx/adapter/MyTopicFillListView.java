/*
 * Owns the adapter and the data list for a pull-to-refresh list, and drives all loading through
 * load(page, pull). The constructor wires a pull-down to reload page 1, and wires the idle scroll
 * state to image loading and next-page loading. setParams and both listeners need to be set before
 * read(). isreading allows one request at a time, and pageindex and isover record how far paging
 * has reached.
 */
package com.solrano.sx.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.data.MyInfoOperate;
import com.solrano.sjgslib.pagebean.TopicListPageBean;
import com.solrano.sx.task.CommonTask;
import com.solrano.sx.task.OnTaskListener;
import com.solrano.sx.util.CIM;
import com.solrano.sx.util.Msg;
import com.solrano.sx.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Fills MyListAct's list with a user's topics (typeid 1), replied topics (6) or favourites (8):
 * read() loads page 1 again, stopping at the last row loads the next page, pulling down reloads.
 * A failure on page 1 goes to the error listener, an empty page 1 to the empty listener.
 */
public class MyTopicFillListView {
	public interface MyTopicFillListViewError {
		void onError(String tip);
	}

	public interface MyTopicFillListViewEmpty {
		void onEmpty(String tip);
	}

	private static final int PAGE_SIZE = 10;

	public String errorMsg = "";
	private Context context;
	private PullToRefreshListView pullview;
	private ListView listview;
	private View bottomview;
	private TopicAdapter adapter;
	/**
	 * The same list object is given to the adapter, so clearing and appending here is what the
	 * list shows after notifyDataSetChanged.
	 */
	private final List<TopicBean> list = new ArrayList<TopicBean>();
	private MyTopicFillListViewError errorListener;
	private MyTopicFillListViewEmpty emptyListener;
	private int flag, typeid, userid;
	private int pageindex = 1;
	private boolean isreading, isover;

	public MyTopicFillListView(Context context, Activity act, PullToRefreshListView pullview, ListView listview,
			View bottomview, ExecutorService pool) {
		this.context = context;
		this.pullview = pullview;
		this.listview = listview;
		this.bottomview = bottomview;
		adapter = new TopicAdapter(act, listview, pool);
		adapter.setList(list);
		listview.setAdapter(adapter);
		pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				load(1, true);
			}
		});
		pullview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				// While the list scrolls, CIM is locked; when scrolling stops, CIM is unlocked for
				// this list and the visible rows' deferred images are loaded.
				if (state != SCROLL_STATE_IDLE) {
					CIM.from(MyTopicFillListView.this.context).Lock();
					return;
				}
				CIM.from(MyTopicFillListView.this.context).UnLock(MyTopicFillListView.this.listview);
				adapter.startLoadLimitItems(MyTopicFillListView.this.listview);
				// Reaching the last row while more pages remain requests pageindex + 1; load
				// ignores the request if another one is already running.
				if (!isover && view.getLastVisiblePosition() == view.getCount() - 1) {
					load(pageindex + 1, false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	/** flag 0: the signed-in user, 1: someone else. */
	public void setParams(int flag, int typeid, int userid) {
		this.flag = flag;
		this.typeid = typeid;
		this.userid = userid;
	}

	public void setOnErrorListener(MyTopicFillListViewError listener) {
		errorListener = listener;
	}

	public void setOnEmptyListener(MyTopicFillListViewEmpty listener) {
		emptyListener = listener;
	}

	public void read() {
		load(1, false);
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	private void load(final int page, final boolean pull) {
		// A pull made during a running request is dropped, but the refresh indicator is still
		// closed so that it does not keep spinning.
		if (isreading) {
			if (pull) {
				pullview.onRefreshComplete();
			}
			return;
		}
		isreading = true;
		// Only loads that are not pulls show the bottom view.
		if (!pull) {
			SystemUtil.showListViewBottom(listview, bottomview);
		}
		new CommonTask().setListener(new OnTaskListener() {
			TopicListPageBean bean;

			@Override
			public void onTaskStart() {
			}

			@Override
			public void onTaskDo() {
				bean = new MyInfoOperate(context).GetUserTopicList(userid, typeid, page, PAGE_SIZE);
			}

			@Override
			public void onTaskOver(Object val) {
				isreading = false;
				SystemUtil.hideListViewBottom(listview, bottomview);
				if (pull) {
					pullview.onRefreshComplete();
				}
				// A failure leaves pageindex unchanged, so a failed next page is requested again
				// on the next scroll to the end; only page 1 failures reach errorListener.
				if (bean.errortype > 0) {
					errorMsg = bean.msg;
					if (page == 1) {
						errorListener.onError(errorMsg);
					} else {
						Msg.show(context, errorMsg);
					}
					return;
				}
				if (page == 1) {
					list.clear();
				}
				list.addAll(bean.topiclist);
				pageindex = page;
				// Example: total 25 and pagesize 10 give ceil(2.5) = 3, so page 2 leaves isover
				// false and page 3 sets it.
				isover = page >= Math.ceil((double) bean.total / bean.pagesize);
				// Rows from later pages are bound without loading their images;
				// startLoadLimitItems fills them at the next idle scroll state.
				adapter.setAutoLoadFirstPageImgs(page == 1);
				adapter.notifyDataSetChanged();
				if (list.isEmpty()) {
					// flag 0 picks the first pronoun and any other flag the second; typeid 1 and 6
					// pick their own words, and every other typeid picks the last.
					errorMsg = (flag == 0 ? "你" : "她") + "还没有" + (typeid == 1 ? "发帖" : typeid == 6 ? "回帖" : "收藏");
					emptyListener.onEmpty(errorMsg);
				}
			}
		}).execute();
	}
}
