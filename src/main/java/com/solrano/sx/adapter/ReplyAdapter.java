/*
 * Draws each RlyBean of the topic into a row. Taps on the nick, quote and best texts go through
 * onClick to the listeners given with setListeners. Quoted floors are rebuilt in the row's
 * ReplyFloor on each getView by addOneReplyView, which the show-hidden-floors listener can also
 * use. floorTotals keeps each floor list's full count across redraws.
 */
package com.solrano.sx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.sjgslib.bean.RlyBean;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sx.R;
import com.solrano.sx.view.ReplyFloor;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reply rows of a topic: nick, floor, the quoted floors in a ReplyFloor, the text, and the quote
 * and best-answer/reward actions, which go to the listeners DetailAct gives BaseDetail.
 */
public class ReplyAdapter extends BaseListAdapter<RlyBean> implements View.OnClickListener {
	/** AskFragment's cid: a question topic, whose author may pick a best answer. */
	public static final int CID_QUESTION = 7;

	public interface ReferenceReply {
		void onClick(int refreplyid);
	}

	public interface AnswerSetBestQues {
		void onClick(int topicid, int rlyid);
	}

	public interface ReplyUserNick {
		void onClick(int userid, String nick, String avatar);
	}

	public interface ShowHideFloorListener {
		void onClick(List<RlyBean> list, ReplyFloor replyFloor);
	}

	private TopicBean topic;
	private ReferenceReply refrlylistener;
	private AnswerSetBestQues answerlistener;
	private ReplyUserNick usernicklistener;
	private ShowHideFloorListener showHideFloorListener;
	/** Each floor list's full length (shown plus hidefloor), taken when the reply is first drawn. */
	private Map<List<RlyBean>, Integer> floorTotals = new IdentityHashMap<List<RlyBean>, Integer>();

	public ReplyAdapter(Context context, TopicBean topic) {
		super(context, null);
		this.topic = topic;
	}

	public void setListeners(ReferenceReply ref, AnswerSetBestQues best, ReplyUserNick nick, ShowHideFloorListener floors) {
		refrlylistener = ref;
		answerlistener = best;
		usernicklistener = nick;
		showHideFloorListener = floors;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflate(R.layout.reply_adapter_row, parent);
			Row row = newRow(view, 0, R.id.reply_adapter_nick, R.id.reply_adapter_floor,
					R.id.reply_adapter_content, R.id.reply_adapter_quote, R.id.reply_adapter_best);
			// Indexes 0, 3 and 4 of row.texts are the nick, quote and best texts; each gets the
			// Row as its tag, so onClick finds the reply the row shows now.
			for (int i : new int[] { 0, 3, 4 }) {
				row.texts[i].setTag(row);
				row.texts[i].setOnClickListener(this);
			}
		}
		RlyBean rly = list.get(position);
		Row row = bind(view, rly, null, rly.nick,
				rly.floor + "楼  " + (rly.writetime == null ? "" : rly.writetime), rly.content);
		// The best-answer text shows only on a question topic, only to that topic's author, and
		// only on replies by someone else; for example, the author's own reply in their question
		// hides it.
		boolean canBest = topic.cid == CID_QUESTION && topic.userid == UserBean.userid
				&& rly.userid != topic.userid;
		row.texts[4].setVisibility(canBest ? View.VISIBLE : View.GONE);

		ReplyFloor floor = (ReplyFloor) view.findViewById(R.id.reply_adapter_floors);
		// A recycled row still holds another reply's floor views, so the container is emptied
		// before it is redrawn.
		floor.removeAllViews();
		if (rly.floorlist != null && rly.floorlist.size() > 0) {
			// The map is keyed by identity and filled once, so the total stays fixed as that list
			// object grows. For example, 3 shown floors with hidefloor 5 record 8, and the control
			// offers 5 hidden floors until the list holds 8.
			if (!floorTotals.containsKey(rly.floorlist)) {
				floorTotals.put(rly.floorlist, rly.floorlist.size() + rly.hidefloor);
			}
			addOneReplyView(rly.floorlist, floor);
		} else {
			floor.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Draws a reply's quoted floors: the first two, then (while the list holds fewer floors than the
	 * reply has) a control that asks showHideFloorListener for the hidden ones, then the rest.
	 */
	public void addOneReplyView(final List<RlyBean> list, final ReplyFloor replyFloor) {
		int total = floorTotals.get(list);
		for (int i = 0; i < list.size(); i++) {
			if (i == 2 && total > list.size()) {
				TextView more = floorText("显示隐藏的" + (total - list.size()) + "层楼");
				more.setTextColor(0xFF1E88E5);
				more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showHideFloorListener.onClick(list, replyFloor);
					}
				});
				replyFloor.addView(more);
			}
			RlyBean f = list.get(i);
			replyFloor.addView(floorText(f.nick + " (" + f.floor + "楼): " + f.content));
		}
		replyFloor.setVisibility(View.VISIBLE);
	}

	private TextView floorText(String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		// Padding is given in pixels, so it does not scale with screen density.
		tv.setPadding(12, 8, 12, 8);
		return tv;
	}

	@Override
	public void onClick(View v) {
		// Only the three tagged text views use this listener, so any view that is neither the nick
		// nor the quote is the best-answer text.
		RlyBean rly = (RlyBean) ((Row) v.getTag()).bean;
		int id = v.getId();
		if (id == R.id.reply_adapter_nick) {
			usernicklistener.onClick(rly.userid, rly.nick, rly.headimg);
		} else if (id == R.id.reply_adapter_quote) {
			refrlylistener.onClick(rly.rid);
		} else {
			answerlistener.onClick(topic.topicid, rly.rid);
		}
	}
}
