/*
 * Forwards each send broadcast to the handler as a message. The count is boxed into obj, and a
 * missing arg1 or size reads as 0.
 */
package com.solrano.sendtopic.send;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 把 SendService 的广播交给 handler：what 100，obj 还在发送的贴子数，arg1 为 2 表示刚发出一篇
 */
public class SendSizeBroadcastReciver extends BroadcastReceiver {
	Handler handler;

	public SendSizeBroadcastReciver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handler.obtainMessage(100, intent.getIntExtra("arg1", 0), 0, intent.getIntExtra("size", 0)).sendToTarget();
	}
}
