/*
 * Confirmation dialog with a message and two buttons. Their labels and View listeners come from
 * setOpt, which returns this so the calls can be chained before the dialog is shown.
 */
package com.solrano.sendtopic.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * 两个按钮的确认框
 */
public class CustomDialogFragment extends DialogFragment {
	View.OnClickListener yes;
	View.OnClickListener no;
	String yesText;
	String noText;
	String msg;

	public CustomDialogFragment setOpt(View.OnClickListener yes, View.OnClickListener no, String yesText,
			String noText, String msg) {
		this.yes = yes;
		this.no = no;
		this.yesText = yesText;
		this.noText = noText;
		this.msg = msg;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setMessage(msg)
				.setPositiveButton(yesText, click(yes)).setNegativeButton(noText, click(no)).create();
	}

	/**
	 * Adapts a View listener to a dialog button. The listener is called with a null view, and a
	 * null listener leaves the button only closing the dialog.
	 */
	static DialogInterface.OnClickListener click(final View.OnClickListener l) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (l != null) {
					l.onClick(null);
				}
			}
		};
	}
}
