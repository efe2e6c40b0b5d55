package com.solrano.sx;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Two-button dialog that is shown as soon as it is constructed.
 */
public class DialogBox{

	private Button dialog_box_cancel;
	private Button dialog_box_ok;
	private Activity act;
	private Dialog dialog;
	private View view;
	private TextView dialog_box_tips;
	private TextView dialog_box_title;
	private ViewGroup.LayoutParams params;

	/**
	 * Defaults the message to "提示信息".
	 */
	public DialogBox(Activity _act) {
		this(_act, "提示信息");
	}

	public DialogBox(Activity _act, final String _message) {
		act = _act;
		// initView must run before initEvent, which attaches listeners to the buttons it finds.
		// The texts are set after the dialog is already shown.
		view = LayoutInflater.from(act).inflate(
				R.layout.tips_two_btn_normal, null);
		initView();
		initDialog();
		initEvent();
		setCancelText("取消");
		setOkText("确定");
		setTitle("提示");
		setMessage(_message);
	}

	private void initView() {
		dialog_box_title = (TextView) view
				.findViewById(R.id.ace_list_customer_dialog_title);
		dialog_box_tips = (TextView) view
				.findViewById(R.id.ace_list_customer_dialog_content);
		dialog_box_cancel = (Button) view
				.findViewById(R.id.ace_white_dialog_negative_btn);
		dialog_box_ok = (Button) view
				.findViewById(R.id.ace_white_dialog_positive_btn);
	}

	private void initEvent() {
		dialog_box_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The buttons never dismiss the dialog themselves; the listener has to call
				// dialogMiss. With no listener set, a click does nothing.
				if (listener != null) {
					listener.onCancel();
				}
			}
		});

		dialog_box_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOk();
				}
					
			}
		});
	}

	private void initDialog() {
		dialog = new Dialog(act, R.style.sjs_query_dialog);
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.addContentView(view, params);
		// Back cancels the dialog without calling the listener, since no cancel listener is
		// attached.
		dialog.setCancelable(true);
		// Showing a dialog for a finishing activity fails with a bad-token error, so the show is
		// skipped in that case.
		if(act!=null&&!act.isFinishing()){
			dialog.show();
		}
		 int width=dialog.getWindow().getAttributes().width;
		 int height=dialog.getWindow().getAttributes().height;
		dialog.getWindow().setLayout(width, height);
	}

	private OnDialogBoxButtonClick listener;
	
	
	public void setListener(OnDialogBoxButtonClick _listener) {
		this.listener = _listener;
	}

	public void setMessage(String message) {
		if (dialog_box_tips != null) {
			dialog_box_tips.setText(message);
		}
	}

	public void isshowCancel(boolean isshow) {
		int visibility = isshow ? View.VISIBLE : View.GONE;
		if (dialog_box_cancel != null) {
			dialog_box_cancel.setVisibility(visibility);
		}
	}

	public void setCancelText(String cancel) {
		if (dialog_box_cancel != null) {
			dialog_box_cancel.setText(cancel);
		}
	}

	public void setOkText(String ok) {
		if (dialog_box_ok != null) {
			dialog_box_ok.setText(ok);
		}
	}

	public void setTitle(String title) {
		if (dialog_box_title != null) {
			dialog_box_title.setText(title);
		}
	}

	/**
	 * Dismisses only while the dialog is showing and the activity is not finishing.
	 */
	public void dialogMiss() {
		if (dialog != null && dialog.isShowing()) {
			if(act!=null&&!act.isFinishing()){
				dialog.dismiss();
			}
		}
	}

	public static interface OnDialogBoxButtonClick {
		public void onCancel();

		public void onOk();
	}

}
