// Stand-in for the maker's window library (can't be had): one loading dialog at a time, shown and hidden statically.
package com.solrano.lexunspecalwindow.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogUtil {
	private static ProgressDialog dialog;

	public static void showmiddleLoadingDialog(Activity activity) {
		showmiddleLoadingDialog(activity, "正在加载...");
	}

	public static void showmiddleLoadingDialog(Activity activity, String msg) {
		hideLoadingDialog();
		dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		dialog.show();
	}

	public static void hideLoadingDialog() {
		try {
			if (dialog != null)
				dialog.dismiss();
		} catch (Exception e) {
		}
		dialog = null;
	}
}
