/*
 * Holds process-wide static flags and sizes that the screens read and write. It also keeps the
 * extras of the last forum switch, which buildIntent copies into new intents.
 */
package com.solrano.sx;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/** Application: process-wide flags the screens share, and the crash-log handler. */
public class BaseApplication extends Application {
	public static boolean CheckUpdate = true;
	public static int currentForumId;
	public static int width;
	public static int height;
	public static boolean isChangeForum;
	public static boolean useLoginOut;
	public static boolean IsClickTopicItem;
	/** Extras of the last forum switch; null when the switch carried none. */
	public static Bundle bundles;

	/** Puts the forum-switch extras (if any) into intent and returns it. */
	public static Intent buildIntent(Intent intent) {
		if (bundles != null) {
			intent.putExtras(bundles);
		}
		return intent;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Installed at process start so that an uncaught exception on any thread reaches
		// MessageExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(MessageExceptionHandler.getInstance(this));
	}
}
