/*
 * Wraps Toast for short messages and keeps a single static ProgressDialog, so only the latest
 * loading dialog is ever referenced.
 */
package com.solrano.sx.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/** Toasts and the one process-wide loading dialog. */
public class Msg {
	private static ProgressDialog dialog;

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	/** Shows the loading dialog with text, replacing one still shown. */
	public static void showdialog(Activity act, String text) {
		hideDialog();
		dialog = new ProgressDialog(act);
		dialog.setMessage(text);
		dialog.show();
	}

	public static void hideDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// its window was already gone with its activity
			}
			// Cleared even when dismiss failed, so the next showdialog starts from nothing.
			dialog = null;
		}
	}
}
