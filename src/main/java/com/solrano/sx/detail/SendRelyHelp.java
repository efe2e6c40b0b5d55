/*
 * Manages DetailAct's upload strip. showUploadView fills and shows it, and BaseDetail.sendReply
 * reads uploadFileBean, calls showProgress and stores the Future in upload. BaseDetail's reply
 * handling then calls hideProgress and, on success, remove. The delete button cancels a running
 * upload before clearing the pick. Nothing in this class sets uploadFileBean; remove clears it.
 */
package com.solrano.sx.detail;

import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.common.utils.UBitmap;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sx.DetailAct;
import com.solrano.sx.R;
import com.solrano.sx.util.SystemUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * The upload strip of DetailAct: shows the file picked in SelResActivity, which the next reply
 * sends (BaseDetail.sendReply uploads it on the pool); the delete button drops it.
 */
public class SendRelyHelp {
	private DetailAct act;
	private View strip;
	private ProgressBar progress;
	/** The reply upload running, stopped by stopUpload. */
	Future<?> upload;
	public TopicAttachmentBean uploadFileBean;

	/** pool: DetailAct's, which BaseDetail also uploads on, so it is not kept here. */
	public SendRelyHelp(DetailAct act, ExecutorService pool) {
		this.act = act;
		strip = act.findViewById(R.id.phone_ace_upload_res);
		progress = (ProgressBar) act.findViewById(R.id.ace_outbox_send_progress_bar_id);
		act.findViewById(R.id.phone_ace_att_img_delete_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopUpload();
				remove();
			}
		});
	}

	/** Shows the picked file in the strip; the next reply of whichever topic is shown sends it. */
	public void showUploadView(String localPath, long size) {
		((TextView) act.findViewById(R.id.phone_ace_upload_name)).setText(new File(localPath).getName());
		((TextView) act.findViewById(R.id.phone_ace_upload_size)).setText(Formatter.formatFileSize(act, size));
		ImageView icon = (ImageView) act.findViewById(R.id.phone_ace_img_icon);
		// The extension is the text after the last dot; with no dot, lastIndexOf is -1 and the
		// whole path is tested.
		if (SystemUtil.isImageExt(localPath.substring(localPath.lastIndexOf('.') + 1))) {
			// A 48dp square thumbnail, converted to pixels for the screen density.
			int w = SystemUtil.dip2px(act, 48);
			icon.setImageBitmap(UBitmap.getThumbnailBitmap(localPath, w, w));
		} else {
			icon.setImageResource(R.drawable.picture_default_small_img);
		}
		// The progress bar stays hidden until a send begins.
		progress.setVisibility(View.GONE);
		strip.setVisibility(View.VISIBLE);
	}

	void showProgress() {
		// Indeterminate because no byte progress is reported.
		progress.setIndeterminate(true);
		progress.setVisibility(View.VISIBLE);
		// Also opens the activity's managed TIPS_DIALOG_FACE dialog, which hideProgress removes.
		act.showDialog(act.TIPS_DIALOG_FACE);
	}

	void hideProgress() {
		progress.setVisibility(View.GONE);
		act.removeDialog(act.TIPS_DIALOG_FACE);
	}

	public void remove() {
		uploadFileBean = null;
		strip.setVisibility(View.GONE);
	}

	public void stopUpload() {
		// The upload is cancelled with an interrupt only while it is still running; hideProgress
		// runs here because the cancelled task may never post its result.
		if (upload != null && !upload.isDone()) {
			upload.cancel(true);
			hideProgress();
		}
		// Cleared in every case, so a finished upload's Future is not kept.
		upload = null;
	}
}
