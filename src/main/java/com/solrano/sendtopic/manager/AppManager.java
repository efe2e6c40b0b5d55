package com.solrano.sendtopic.manager;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字登记正在运行的 Activity
 */
public class AppManager {
	static final AppManager instance = new AppManager();
	final Map<String, Activity> activities = new HashMap<String, Activity>();

	public static AppManager getInstance() {
		return instance;
	}

	public void add(String key, Activity act) {
		activities.put(key, act);
	}

	public void delete(String key) {
		activities.remove(key);
	}
}
