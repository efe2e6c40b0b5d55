/*
 * Singleton whose add and delete methods have empty bodies, so registering or removing an activity
 * changes nothing.
 */
package com.solrano.sendtopic.manager;

import android.app.Activity;

/**
 * 按名字登记正在运行的 Activity；本程序里没有谁按名字找它们，所以不必记下
 */
public class AppManager {
	static final AppManager instance = new AppManager();

	public static AppManager getInstance() {
		return instance;
	}

	public void add(String key, Activity act) {
	}

	public void delete(String key) {
	}
}
