package com.solrano.sendtopic.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * 两项选择框：第一项（默认“从相册选择”）调 selPic，第二项（默认“拍照”）调 carmer
 */
public class SelectPicDialogFragment extends DialogFragment {
	String selPicText = "从相册选择";
	String carmerText = "拍照";
	String cancelText = "取消";
	View.OnClickListener carmer;
	View.OnClickListener selPic;

	/** 参数为 null 时保留默认文字 */
	public SelectPicDialogFragment setItemText(String selPicText, String carmerText, String cancelText) {
		if (selPicText != null) {
			this.selPicText = selPicText;
		}
		if (carmerText != null) {
			this.carmerText = carmerText;
		}
		if (cancelText != null) {
			this.cancelText = cancelText;
		}
		return this;
	}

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
						CustomDialogFragment.click(which == 0 ? selPic : carmer).onClick(dialog, which);
					}
				})
				.setNegativeButton(cancelText, null).create();
	}
}
