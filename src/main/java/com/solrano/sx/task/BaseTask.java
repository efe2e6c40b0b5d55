package com.solrano.sx.task;

import android.app.Activity;
import android.content.Context;

import com.solrano.common.task.Task;

/**
 * What the sx tasks share: load() runs off the UI thread, over() gets its result on the UI thread.
 * A load that throws gives null. context is the activity unless setContext changes it.
 */
public abstract class BaseTask<T> extends Task {
	public Context context;
	private T result;

	public BaseTask(Activity activity) {
		super(activity);
		context = activity;
	}

	protected abstract T load() throws Exception;

	protected abstract void over(T result);

	@Override
	protected String doInBackground(String... params) {
		try {
			result = load();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		over(result);
	}
}
