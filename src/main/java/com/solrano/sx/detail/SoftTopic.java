/*
 * Shows a resource topic: the text parts, then one row per attachment in exlist, or a placeholder
 * when there are none. Each row's button starts download. download disables the button, writes the
 * file on the pool thread, and re-enables the button with a message on the UI thread.
 */
package com.solrano.sx.detail;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.common.utils.UHttp;
import com.solrano.common.utils.UPreference;
import com.solrano.sjgslib.bean.TopicExBean;
import com.solrano.sx.R;
import com.solrano.sx.util.Msg;
import com.solrano.sx.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** A resource topic: its text, then one row per attachment with a button that downloads it. */
public class SoftTopic extends BaseDetail {

	public SoftTopic(Context context) {
		super(context);
	}

	@Override
	protected void showBody() {
		showParts();
		LinearLayout box = (LinearLayout) middle.findViewById(R.id.phone_ace_post_res_layout);
		if (exlist == null || exlist.size() == 0) {
			box.addView(text("暂无附件"));
			return;
		}
		// ex and down are final, so each row's listener downloads its own attachment and updates
		// its own button.
		for (final TopicExBean ex : exlist) {
			View row = LayoutInflater.from(context).inflate(R.layout.sx_soft_item, box, false);
			((TextView) row.findViewById(R.id.sx_soft_item_name)).setText(ex.title + "  "
					+ Formatter.formatFileSize(context, ex.filesize));
			final Button down = (Button) row.findViewById(R.id.sx_soft_item_down);
			down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					download(ex, down);
				}
			});
			box.addView(row);
		}
	}

	/** Saves the attachment in the download folder (the "downloadPath" setting). */
	private void download(final TopicExBean ex, final Button down) {
		// Disabling the button keeps the same download from starting twice while one runs.
		down.setEnabled(false);
		down.setText("下载中");
		// The folder comes from the downloadPath setting and defaults to solranoDownLoad under the
		// base path. The file name is the attachment title, so an existing file with that title is
		// overwritten.
		final File file = new File(UPreference.getString(context, "downloadPath",
				SystemUtil.getSolranoBasePath(context) + "/solranoDownLoad/"), ex.title);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok;
				try {
					file.getParentFile().mkdirs();
					InputStream in = new URL(ex.actpath).openStream();
					FileOutputStream out = new FileOutputStream(file);
					// The whole response is held in memory as one byte array before the single
					// write.
					out.write(UHttp.readAll(in));
					out.close();
					in.close();
					ok = true;
				} catch (IOException e) {
					ok = false;
				}
				// Copied into a final variable so the UI runnable can read it.
				final boolean saved = ok;
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						down.setEnabled(true);
						down.setText("下载");
						Msg.show(context, saved ? "已下载到 " + file.getPath() : "下载失败");
					}
				});
			}
		});
	}
}
