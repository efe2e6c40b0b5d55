package com.solrano.sx.service;

import android.app.IntentService;
import android.content.Intent;

import com.solrano.sjgslib.data.NoticeCenterOperate;
import com.solrano.sjgslib.pagebean.NoticecenterPageBean;

/**
 * Answers MyTimer.MSG_ALARM: reads the unread reply and message counts from the server and
 * broadcasts them (ACTION, extras "rlycount" and "msgcount"). A failed read sends nothing.
 */
public class MsgService extends IntentService {
	public static final String ACTION = "com.solrano.action.marketbroad.msg";

	public MsgService() {
		super("MsgService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		NoticecenterPageBean bean = new NoticeCenterOperate(this).GetNoteicInfo();
		if (bean.errortype == 0) {
			Intent msg = new Intent(ACTION).setPackage(getPackageName());
			msg.putExtra("rlycount", bean.rlycount);
			msg.putExtra("msgcount", bean.msgcount);
			sendBroadcast(msg);
		}
	}
}
