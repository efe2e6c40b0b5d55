// Stand-in for the maker's messaging library (can't be had): opens the conversation with one user.
package com.solrano.msglib;

import android.content.Context;
import android.content.Intent;

public class SystemUtil {
	public static void gotoMessageDetail(Context context, int userid, String nick, boolean newTask) {
		context.startActivity(new Intent(context, MessageConversationList.class).putExtra("nick", nick));
	}
}
