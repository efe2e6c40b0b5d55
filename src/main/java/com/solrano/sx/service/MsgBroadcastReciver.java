package com.solrano.sx.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/** Hands MsgService's counts to handler: what 1, arg1 reply count, arg2 message count. */
public class MsgBroadcastReciver extends BroadcastReceiver {
	private final Handler handler;

	public MsgBroadcastReciver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handler.obtainMessage(1, intent.getIntExtra("rlycount", 0), intent.getIntExtra("msgcount", 0))
				.sendToTarget();
	}
}
