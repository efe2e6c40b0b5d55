/*
 * Binds reply notices with avatar, nick and time, content and topic title. Taps go to the handler
 * rather than starting anything here, and addPre lets newly pushed notices appear first.
 */
package com.solrano.sx.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.sjgslib.bean.RlyPushBean;
import com.solrano.sx.R;
import com.solrano.sx.RelyMsgListActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Reply-notice rows (who replied, the reply, the topic). A row sends CLICK_ITEM with its
 * RlyPushBean to the handler given with setHandle.
 */
public class MsgAdapter extends BaseListAdapter<RlyPushBean> implements View.OnClickListener {
	private Handler handler;

	public MsgAdapter(Context context, List<RlyPushBean> list, ExecutorService pool) {
		super(context, pool);
		// The caller's list becomes the adapter's list, so addPre and the caller's own changes act
		// on the same object.
		setList(list);
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	public void addPre(RlyPushBean bean) {
		// Inserts at index 0 of the shared list; the caller still has to call update to show the
		// new row.
		list.add(0, bean);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflate(R.layout.msg_adapter_row, parent);
			newRow(view, R.id.msg_adapter_img, R.id.msg_adapter_nick, R.id.msg_adapter_content,
					R.id.msg_adapter_title);
			view.setOnClickListener(this);
		}
		RlyPushBean bean = list.get(position);
		bind(view, bean, bean.headimg, bean.nick + "  " + (bean.writetime == null ? "" : bean.writetime),
				bean.content, "回复了: " + bean.title);
		return view;
	}

	@Override
	public void onClick(View v) {
		// setHandle must have been called before the first tap; the bean travels as the message's
		// obj.
		handler.obtainMessage(RelyMsgListActivity.CLICK_ITEM, beanOf(v)).sendToTarget();
	}
}
