// Stand-in for the maker's sign-in library (can't be had): the listener of LoginTask.
package com.solrano.login.task;

public interface OnTaskOverListener {
	void onTaskStart();

	void onTaskOver(Object val);
}
