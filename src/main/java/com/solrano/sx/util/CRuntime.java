/*
 * Keeps a key-to-activity map of weak references, so code can finish one screen by key or every
 * screen at once; every access holds the class monitor.
 */
package com.solrano.sx.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Registry of live activities by key (weakly held, so finished ones drop out). */
public class CRuntime {
	private static final Map<String, WeakReference<Activity>> acts = new HashMap<String, WeakReference<Activity>>();

	public static synchronized void add(String key, Activity act) {
		acts.put(key, new WeakReference<Activity>(act));
	}

	/** Finishes the activity registered under key, if it is still there. */
	public static synchronized void close(String key) {
		WeakReference<Activity> ref = acts.remove(key);
		if (ref != null && ref.get() != null) {
			// An entry whose activity was collected is simply dropped.
			ref.get().finish();
		}
	}

	/** Quits the app: finishes every registered activity and act (code 0 = normal quit). */
	public static void exit(Activity act, int code) {
		synchronized (CRuntime.class) {
			for (WeakReference<Activity> ref : new ArrayList<WeakReference<Activity>>(acts.values())) {
				if (ref.get() != null) {
					ref.get().finish();
				}
			}
			acts.clear();
		}
		// act is finished even when it was never registered.
		act.finish();
	}
}
