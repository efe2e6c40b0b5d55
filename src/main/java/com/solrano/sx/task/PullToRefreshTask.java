package com.solrano.sx.task;

import android.app.Activity;
import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.task.Task;

/**
 * Ends a pull-to-refresh: once the pull has settled, doWorking() then onCompleted() run on the UI
 * thread (doWorking may touch views and start other tasks), and the list's refresh header closes.
 */
public class PullToRefreshTask extends Task {
	public interface PullToRefreshWork {
		void onCompleted();

		void doWorking();
	}

	public PullToRefreshListView listView;
	public PullToRefreshWork listener;

	public PullToRefreshTask(Activity activity) {
		super(activity);
	}

	/** The callers pass their context; the work needs none. */
	public PullToRefreshTask setContext(Context context) {
		return this;
	}

	public PullToRefreshTask setPullToRefreshListView(PullToRefreshListView listView) {
		this.listView = listView;
		return this;
	}

	public PullToRefreshTask setListener(PullToRefreshWork listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected String doInBackground(String... params) {
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		listener.doWorking();
		listener.onCompleted();
		listView.onRefreshComplete();
	}
}
