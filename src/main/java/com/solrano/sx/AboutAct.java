/*
 * Shows the app name and the installed version name.
 */
package com.solrano.sx;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/** About screen: the app's name and version. */
public class AboutAct extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sx_about_act);
		backkeyExit = false;
		initView();
		initEvent();
		setHeadtitle("关于");
		((TextView) findViewById(R.id.sx_about_name)).setText(R.string.app_name);
		try {
			// Reads the version of this package; if the lookup fails, the version view keeps its
			// layout text and the stack trace is printed.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.sx_about_version)).setText("版本 " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
