/*
 * Builds a single-choice AlertDialog from SCORES and remembers the tapped row in chosen. On OK it
 * posts the score at that row to the handler. setOpt must run before the dialog is created, since
 * the handler and button texts come from it. Cancel posts nothing.
 */
package com.solrano.sx.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.solrano.sx.DetailAct;
import com.solrano.sx.R;

/**
 * The reward (犒赏) dialog: the user picks a score; OK sends DetailAct.MSG_ks with the score as
 * an Integer in obj to the handler given to setOpt.
 */
public class MyDialogFragment extends DialogFragment {
	/**
	 * Row i shows SCORES[i] followed by 分, so the score 5 is row 2.
	 */
	public static final int[] SCORES = { 1, 2, 5, 10, 20 };

	private String okText, cancelText;
	private Handler handler;
	/**
	 * Index into SCORES, starting at 0, so OK without any tap sends 1.
	 */
	private int chosen;

	/** DetailAct passes no yes/no listeners: OK only sends the score. */
	public MyDialogFragment setOpt(View.OnClickListener yes, View.OnClickListener no, String okText,
			String cancelText, Handler handler) {
		// yes and no are not stored; only the texts and the handler are kept.
		this.okText = okText;
		this.cancelText = cancelText;
		this.handler = handler;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] items = new String[SCORES.length];
		for (int i = 0; i < SCORES.length; i++) {
			items[i] = SCORES[i] + "分";
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.core_ks_title)
				.setSingleChoiceItems(items, chosen, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						chosen = which;
					}
				})
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.obtainMessage(DetailAct.MSG_ks, Integer.valueOf(SCORES[chosen])).sendToTarget();
					}
				})
				.setNegativeButton(cancelText, null)
				.create();
	}
}
