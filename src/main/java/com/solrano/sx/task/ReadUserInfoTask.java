package com.solrano.sx.task;

import android.app.Activity;

import com.solrano.sjgslib.data.MyInfoOperate;
import com.solrano.sjgslib.pagebean.MyInfoPageBean;

/** Points, rank, medals and identity icons of a user (个人信息). */
public class ReadUserInfoTask extends BaseTask<MyInfoPageBean> {
	public interface ReadUserInfoListener {
		void onOver(MyInfoPageBean result);
	}

	public int userid;
	public ReadUserInfoListener listener;

	public ReadUserInfoTask(Activity activity) {
		super(activity);
	}

	public ReadUserInfoTask setUserid(int userid) {
		this.userid = userid;
		return this;
	}

	public ReadUserInfoTask setListener(ReadUserInfoListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected MyInfoPageBean load() throws Exception {
		return new MyInfoOperate(context).GetMyInfo(userid);
	}

	@Override
	protected void over(MyInfoPageBean result) {
		listener.onOver(result);
	}
}
