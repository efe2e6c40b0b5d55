// Stand-in for the maker's lottery library (can't be had): reports a client open to the server, off the UI thread.
package com.solrano.lexunlottery.task;

import com.solrano.common.utils.UHttp;
import com.solrano.lexunframemessageback.bean.BaseJsonBean;

public class LotteryCountTask {
	public static void addLotteryCount(final int sid, final int type, final String userid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UHttp.post("/client/opencount", BaseJsonBean.class, "sid", sid, "type", type, "userid", userid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
