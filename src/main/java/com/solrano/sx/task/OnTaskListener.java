package com.solrano.sx.task;

/** Steps of a CommonTask: onTaskStart and onTaskOver on the UI thread, onTaskDo in the background. */
public interface OnTaskListener {
	void onTaskStart();

	void onTaskDo();

	void onTaskOver(Object val);
}
