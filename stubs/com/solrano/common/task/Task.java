// Stand-in for the maker's common library (can't be had): an AsyncTask tied to an activity, started with exec().
package com.solrano.common.task;

import android.app.Activity;
import android.os.AsyncTask;

public abstract class Task extends AsyncTask<String, Void, String> {
	protected Activity activity;

	public Task(Activity activity) {
		this.activity = activity;
	}

	public void exec() {
		execute();
	}
}
