/*
 * A small editor for a quoting reply. onCreate wires the OK button to send(), which checks the
 * text and hands it back as an activity result instead of posting it. goback overrides the back
 * path so that it returns a cancel.
 */
package com.solrano.sx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrano.sx.util.Msg;

/**
 * Writes a reply that quotes reply `rlyid` (of topic `topicid`): returns RESULT_OK with `msg` and
 * the two ids for the caller to send (DetailAct and RelyMsgListActivity, request 100).
 */
public class SendRefReplyAct extends BaseFragmentActivity {
	private EditText edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sx_edit_act);
		backkeyExit = false;
		initView();
		initEvent();
		setHeadtitle("引用回复");
		edit = (EditText) findViewById(R.id.sx_edit_text);
		edit.setHint("请填写回复内容");
		findViewById(R.id.sx_edit_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		String msg = edit.getText().toString().trim();
		// Whitespace-only text trims to empty and is refused here, so the caller never gets a
		// blank msg.
		if (TextUtils.isEmpty(msg)) {
			Msg.show(context, "请填写回复内容");
			return;
		}
		Intent data = new Intent();
		data.putExtra("msg", msg);
		// Both ids are copied through unchanged from the starting intent, and are 0 when the
		// caller did not supply them.
		data.putExtra("rlyid", getIntent().getIntExtra("rlyid", 0));
		data.putExtra("topicid", getIntent().getIntExtra("topicid", 0));
		setResult(RESULT_OK, data);
		finish();
	}

	/** Leaving without sending returns nothing to send. */
	@Override
	protected void goback() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
