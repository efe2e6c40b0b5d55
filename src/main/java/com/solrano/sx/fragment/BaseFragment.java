/*
 * Lists topics a page at a time in a pull-to-refresh list. showView, called from onActivityCreated
 * and when the page is shown, resets and calls load when the forum changed. load calls read, read
 * calls loadPage and passes the result to show, and show builds or extends the TopicAdapter and
 * sets isover at the last page. pageindex, isreading and isover are shared state: read returns
 * while a load runs, and scrolling to the last row advances pageindex only when neither flag is
 * set. Subclasses narrow the request through filter or replace load or loadPage.
 */
package com.solrano.sx.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.sjgslib.pagebean.TopicListPageBean;
import com.solrano.sx.BaseApplication;
import com.solrano.sx.BaseFragmentActivity;
import com.solrano.sx.DefaultAct;
import com.solrano.sx.MainActivity;
import com.solrano.sx.R;
import com.solrano.sx.adapter.TopicAdapter;
import com.solrano.sx.task.PullToRefreshTask;
import com.solrano.sx.task.PullToRefreshTask.PullToRefreshWork;
import com.solrano.sx.task.TopicTask;
import com.solrano.sx.task.TopicTask.TopicLoadListener;
import com.solrano.sx.util.CIM;
import com.solrano.sx.util.Msg;
import com.solrano.sx.util.SystemUtil;

/**
 * A paged topic list (the one HomeAct shows): pull to refresh reloads page 1, stopping at the last
 * row loads the next page until total is reached, a failed first page shows the error block, which
 * retries when tapped. The host must be a BaseFragmentActivity (its pool and list footer are used).
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Topics requested per page; the last-page check uses the pagesize the server returns.
	 */
	public static final int PAGESIZE = 10;

	protected Activity act;
	protected PullToRefreshListView pullToRefreshListView;
	protected ListView listview;
	protected View bottomview, error_layout;
	protected TextView error_text;
	public TopicAdapter adapter;
	public int pageindex = 1;
	public boolean isreading, isover;
	/** Forum of the list shown; -1 until the first load. */
	private int loadedForumId = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sx_fragment_topic_list, container, false);
		act = getActivity();
		pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.sx_fragment_list_id);
		listview = pullToRefreshListView.getRefreshableView();
		// The footer comes from the host activity, and it stays hidden until a load shows it.
		bottomview = ((BaseFragmentActivity) act).setBottomView(listview);
		SystemUtil.hideListViewBottom(listview, bottomview);
		error_layout = v.findViewById(R.id.show_error_status_layout);
		error_text = (TextView) v.findViewById(R.id.show_error_status_text);
		error_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts over from page 1 with a new adapter.
				reset();
				load();
			}
		});
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PullToRefreshTask task = new PullToRefreshTask(act);
				task.setContext(act).setPullToRefreshListView(pullToRefreshListView);
				task.setListener(new PullToRefreshWork() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void doWorking() {
						// read(true) leaves the footer hidden because the pull header already
						// shows that loading is under way.
						reset();
						read(true);
					}
				}).exec();
			}
		});
		pullToRefreshListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
					return;
				}
				CIM.from(act).Restore();
				if (adapter != null) {
					adapter.startLoadLimitItems(listview);
				}
				// Reaching the last row while the list is idle asks for the next page. pageindex
				// moves first, and show steps it back if that page fails.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && !isreading && !isover) {
					pageindex++;
					read(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		// A recreated view starts with no adapter and no loaded forum, so showView loads it again.
		adapter = null;
		loadedForumId = -1;
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showView();
	}

	/** Called when the page is shown: loads it when its forum is not the one listed. */
	public void showView() {
		// listview is null before onCreateView; a loadedForumId that differs from forumid means
		// the forum changed or nothing has loaded yet.
		if (listview != null && loadedForumId != forumid()) {
			reset();
			load();
		}
	}

	/** The forum listed: MainActivity's current one in MainActivity, else the argument forumid. */
	protected int forumid() {
		if (act instanceof MainActivity) {
			return MainActivity.forumid;
		}
		// Without arguments the forum is 0.
		return getArguments() == null ? 0 : getArguments().getInt("forumid");
	}

	/** Starts a load from the current page (LaunchUIFragment resolves the forum first). */
	protected void load() {
		read(false);
	}

	public void reset() {
		isreading = false;
		isover = false;
		pageindex = 1;
		// Dropping the adapter makes the next show build a new one instead of appending.
		adapter = null;
	}

	public void read(final boolean ispullRefresh) {
		if (isreading) {
			return;
		}
		isreading = true;
		hideError();
		if (pageindex == 1) {
			// Recorded when page 1 is requested, so showView does not reload this forum while page
			// 1 is still loading.
			loadedForumId = forumid();
		}
		if (!ispullRefresh) {
			SystemUtil.showListViewBottom(listview, bottomview);
		}
		loadPage(pageindex, new TopicLoadListener() {
			@Override
			public void onOver(TopicListPageBean result) {
				show(result);
				isreading = false;
				SystemUtil.hideListViewBottom(listview, bottomview);
			}
		});
	}

	/** Loads one page of the forum's topics; other lists override this. */
	protected void loadPage(int page, TopicLoadListener listener) {
		int forumid = forumid();
		// The forum being read is the one the release button writes to.
		BaseApplication.currentForumId = forumid;
		TopicTask task = new TopicTask(act);
		task.setPage(page).setForumid(forumid).setContext(act).setPagesize(PAGESIZE);
		filter(task);
		task.setListener(listener).exec();
	}

	/** Narrows the topics read (CommonUIFragment applies its arguments). */
	protected void filter(TopicTask task) {
	}

	private void show(TopicListPageBean result) {
		// A failed first page shows the error block. A failed later page undoes the pageindex++
		// made by the scroll handler, so scrolling again retries that page.
		if (result.errortype > 0) {
			if (pageindex == 1) {
				showError(result.msg);
			} else {
				pageindex--;
				Msg.show(act, result.msg);
			}
			return;
		}
		// A null adapter, as after reset, means this is a fresh list; otherwise the rows are
		// appended.
		if (adapter == null) {
			adapter = new TopicAdapter(act, listview, ((BaseFragmentActivity) act).pool);
			adapter.setList(result.topiclist);
			listview.setAdapter(adapter);
		} else {
			adapter.add(result.topiclist);
			adapter.update();
		}
		// True only for page 1.
		adapter.setAutoLoadFirstPageImgs(pageindex < 2);
		// The last page is ceil(total / pagesize): 25 topics at 10 a page end at page 3.
		if (pageindex >= Math.ceil((double) result.total / result.pagesize)) {
			isover = true;
		}
		DefaultAct.noticeMessage(result.msgcount);
		// An empty result, not a failure, shows the same error block, which retries when tapped.
		if (adapter.getCount() == 0) {
			showError("暂无帖子");
		}
	}

	protected void showError(String msg) {
		pullToRefreshListView.setVisibility(View.GONE);
		error_text.setText(msg);
		error_layout.setVisibility(View.VISIBLE);
	}

	protected void hideError() {
		error_layout.setVisibility(View.GONE);
		pullToRefreshListView.setVisibility(View.VISIBLE);
	}
}
