package com.solrano.sx.task;

import android.app.Activity;

import com.solrano.loginlib.bean.json.UserInfoJsonBean;
import com.solrano.sx.net.ClientAdo;

/** Signature (memo), stone and avatar of a user. */
public class ReadSignatureTask extends BaseTask<UserInfoJsonBean> {
	public interface ReadSignatureListener {
		void onOver(UserInfoJsonBean result);
	}

	public int userid;
	public ReadSignatureListener listener;

	public ReadSignatureTask(Activity activity) {
		super(activity);
	}

	public ReadSignatureTask setUserid(int userid) {
		this.userid = userid;
		return this;
	}

	public ReadSignatureTask setListener(ReadSignatureListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected UserInfoJsonBean load() throws Exception {
		return ClientAdo.getSignature(userid);
	}

	@Override
	protected void over(UserInfoJsonBean result) {
		listener.onOver(result);
	}
}
