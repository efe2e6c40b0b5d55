package com.solrano.sx.task;

import android.app.Activity;

import com.solrano.sx.net.ClientAdo;

/** Share data from the server: type 0 (default) the app's share link, type 1 a share code for a topic link. */
public class ShareAppTask extends BaseTask<String> {
	public interface ShareAppTaskListener {
		void onOver(String result);
	}

	public int type;
	public ShareAppTaskListener listener;

	public ShareAppTask(Activity activity) {
		super(activity);
	}

	public ShareAppTask setType(int type) {
		this.type = type;
		return this;
	}

	public ShareAppTask setListener(ShareAppTaskListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected String load() throws Exception {
		return ClientAdo.getShareInfo(type);
	}

	@Override
	protected void over(String result) {
		listener.onOver(result);
	}
}
