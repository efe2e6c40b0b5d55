// Stand-in for the maker's messaging library (can't be had): opens the conversation with one user.
package com.solrano.msglib;

import android.content.Context;
import android.content.Intent;

public class SystemUtil {
	public static void gotoMessageDetail(Context context, int userid, String nick, boolean newTask) {
		Intent intent = new Intent(context, MessageConversationList.class);
		intent.putExtra("userid", userid);
		intent.putExtra("nick", nick);
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
