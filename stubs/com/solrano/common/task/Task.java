// Stand-in for the maker's common library (can't be had): an AsyncTask started with exec().
package com.solrano.common.task;

import android.app.Activity;
import android.os.AsyncTask;

public abstract class Task extends AsyncTask<String, Void, String> {
	public Task(Activity activity) {
	}

	public void exec() {
		execute();
	}
}
