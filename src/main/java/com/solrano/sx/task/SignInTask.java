package com.solrano.sx.task;

import android.app.Activity;

import com.solrano.sx.bean.SignBean;
import com.solrano.sx.net.ClientAdo;

/** Today's one-key sign-in of the signed-in user; null when the request fails. */
public class SignInTask extends BaseTask<SignBean> {
	public interface SignInTaskListener {
		void onOver(SignBean result);
	}

	public String md5key;
	public SignInTaskListener listener;

	public SignInTask(Activity activity) {
		super(activity);
	}

	public SignInTask setMd5Key(String md5key) {
		this.md5key = md5key;
		return this;
	}

	public SignInTask setListener(SignInTaskListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected SignBean load() throws Exception {
		return ClientAdo.signIn(md5key);
	}

	@Override
	protected void over(SignBean result) {
		listener.onOver(result);
	}
}
