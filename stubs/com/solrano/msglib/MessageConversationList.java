// Stand-in for the maker's messaging library (can't be had): the user's message list screen, a plain activity.
package com.solrano.msglib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MessageConversationList extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		String nick = getIntent().getStringExtra("nick");
		text.setText(nick == null ? "我的消息" : "与 " + nick + " 的对话");
		setContentView(text);
	}
}
