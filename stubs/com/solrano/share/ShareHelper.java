// Stand-in for the maker's sharing library (can't be had): hands the text and link to an ACTION_SEND chooser.
package com.solrano.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.solrano.share.bean.ShareBean;

public class ShareHelper {
	private Activity activity;

	private ShareHelper(Activity activity) {
		this.activity = activity;
	}

	public static ShareHelper getInstance(Activity activity) {
		return new ShareHelper(activity);
	}

	public void AddShare(ShareBean bean) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, bean.title);
		String text = TextUtils.isEmpty(bean.text) ? bean.title : bean.text;
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + bean.targetUrl);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
