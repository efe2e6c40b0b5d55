// Stand-in for the maker's sign-in library (can't be had): checks the given login against the stored one.
package com.solrano.login.task;

import android.app.Activity;

import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.bean.json.LoginJsonBean;

public class LoginTask {
	private Activity activity;
	private String userid, lxt;
	private OnTaskOverListener listener;

	public LoginTask(Activity activity) {
		this.activity = activity;
	}

	public void setForce(boolean force) {
	}

	public void setParams(String userid, String password, String lxt) {
		this.userid = userid;
		this.lxt = lxt;
	}

	public void setListener(OnTaskOverListener listener) {
		this.listener = listener;
	}

	/** Answers errortype 0 when userid and lxt are the stored login, else errortype 1. */
	public void exec() {
		listener.onTaskStart();
		LoginHelper helper = new LoginHelper(activity);
		LoginJsonBean bean = new LoginJsonBean();
		bean.errortype = helper.isLogin() && String.valueOf(helper.getUserid()).equals(userid) && helper.getUserLxt().equals(lxt)
				? 0 : 1;
		listener.onTaskOver(bean);
	}
}
