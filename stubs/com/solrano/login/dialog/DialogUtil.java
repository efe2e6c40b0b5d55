// Stand-in for the maker's sign-in library (can't be had): a progress dialog with a message.
package com.solrano.login.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
	public static ProgressDialog showProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		return dialog;
	}
}
