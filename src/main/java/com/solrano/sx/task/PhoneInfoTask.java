package com.solrano.sx.task;

import android.app.Activity;
import android.content.Context;

import com.solrano.sjgslib.data.ForumOperate;
import com.solrano.sjgslib.pagebean.PhoneTypeByUaPageBean;

/** Finds the forum of the user's phone (id, name, brand) from the user id and the user agent. */
public class PhoneInfoTask extends BaseTask<PhoneTypeByUaPageBean> {
	public interface PhoneInfoListener {
		void onOver(PhoneTypeByUaPageBean result);
	}

	public int userid;
	public String userAgent;
	public PhoneInfoListener listener;

	public PhoneInfoTask(Activity activity) {
		super(activity);
	}

	public PhoneInfoTask setContext(Context context) {
		this.context = context;
		return this;
	}

	public PhoneInfoTask setParams(int userid, String userAgent) {
		this.userid = userid;
		this.userAgent = userAgent;
		return this;
	}

	public PhoneInfoTask setListener(PhoneInfoListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected PhoneTypeByUaPageBean load() throws Exception {
		return new ForumOperate(context).GetPhoneTypeByUa(userid, userAgent);
	}

	@Override
	protected void over(PhoneTypeByUaPageBean result) {
		listener.onOver(result);
	}
}
