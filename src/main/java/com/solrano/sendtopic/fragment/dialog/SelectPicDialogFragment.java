/*
 * Two-item choice dialog built from the texts and listeners set before it is shown, with a fixed
 * cancel button.
 */
package com.solrano.sendtopic.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * 两项选择框：第一项调 selPic，第二项调 carmer（系统重建的对话框没有文字和监听器：显示空项，点了不做事）
 */
public class SelectPicDialogFragment extends DialogFragment {
	String selPicText = "";
	String carmerText = "";
	View.OnClickListener carmer;
	View.OnClickListener selPic;

	/** 取消按钮总是“取消” */
	public SelectPicDialogFragment setItemText(String selPicText, String carmerText, String cancelText) {
		this.selPicText = selPicText;
		this.carmerText = carmerText;
		return this;
	}

	/**
	 * The argument order is camera first, then picture, which is the reverse of the item order.
	 */
	public SelectPicDialogFragment setOpt(View.OnClickListener carmer, View.OnClickListener selPic) {
		this.carmer = carmer;
		this.selPic = selPic;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setItems(new String[] { selPicText, carmerText }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 runs selPic and item 1 runs carmer, through the same
						// null-checking wrapper the confirmation dialog uses.
						CustomDialogFragment.click(which == 0 ? selPic : carmer).onClick(dialog, which);
					}
				})
				.setNegativeButton("取消", null).create();
	}
}
