package com.solrano.sx.task;

import android.os.AsyncTask;

/**
 * Generic runner: onTaskStart before, onTaskDo off the UI thread, onTaskOver on the UI thread.
 * onTaskOver runs even when onTaskDo throws.
 */
public class CommonTask extends AsyncTask<Void, Void, Object> {
	public OnTaskListener listener;

	public CommonTask setListener(OnTaskListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected void onPreExecute() {
		listener.onTaskStart();
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			listener.onTaskDo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object val) {
		listener.onTaskOver(val);
	}
}
