/*
 * Shows a vote topic: when isVoted is set it lists each item's count, otherwise it shows radio
 * buttons and a vote button. vote sends the choice through CommonTask, records it in
 * TopicCacheAdo, raises the local count and switches to the finish layout. showMiddle then
 * rebuilds the body with isVoted true, so the results appear without a reload.
 */
package com.solrano.sx.detail;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solrano.common.user.UserBean;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sjgslib.bean.TopicVoteBean;
import com.solrano.sjgslib.cache.TopicCacheAdo;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.BasePageBean;
import com.solrano.sx.R;
import com.solrano.sx.task.CommonTask;
import com.solrano.sx.task.OnTaskListener;
import com.solrano.sx.util.Msg;

import java.util.List;

/**
 * A vote topic (plain, or advanced after DetailAct's copy2Topic): the items to choose from, or once
 * this user has voted (TopicCacheAdo), each item's count.
 */
public class VoteTopic extends BaseDetail {

	public VoteTopic(Context context) {
		super(context);
	}

	@Override
	protected void showBody() {
		showParts();
		final List<TopicVoteBean> items = info.topicvotelist;
		if (isVoted) {
			showResult(items);
			return;
		}
		final RadioGroup group = (RadioGroup) middle.findViewById(R.id.phone_ace_vote_group);
		for (int i = 0; i < items.size(); i++) {
			RadioButton rb = new RadioButton(context);
			// Ids start at 1 because getCheckedRadioButtonId returns -1 when nothing is checked;
			// id i + 1 maps back to index i of items.
			rb.setId(i + 1);
			rb.setText(items.get(i).tcontent);
			group.addView(rb);
		}
		middle.findViewById(R.id.phone_ace_vote_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user must be signed in before the choice is checked or sent.
				if (!new LoginHelper(context).isLogin(1)) {
					return;
				}
				if (group.getCheckedRadioButtonId() <= 0) {
					Msg.show(context, "请选择投票项");
					return;
				}
				vote(items.get(group.getCheckedRadioButtonId() - 1));
			}
		});
	}

	private void vote(final TopicVoteBean item) {
		new CommonTask().setListener(new OnTaskListener() {
			BasePageBean result;

			@Override
			public void onTaskStart() {
				Msg.showdialog(act, "正在投票...");
			}

			@Override
			public void onTaskDo() {
				result = new TopicOperate(context).Vote(topic.topicid, item.itemno);
			}

			@Override
			public void onTaskOver(Object val) {
				Msg.hideDialog();
				if (result.errortype > 0) {
					Msg.show(context, result.msg);
					return;
				}
				// Stored per user and topic, which is what marks this topic as voted when it is
				// opened later.
				new TopicCacheAdo(context).addVote(UserBean.userid, topic.topicid);
				// Only the chosen item's local count goes up; votes other users cast since loading
				// are not fetched.
				item.tnum++;
				Msg.show(context, "投票成功");
				isVoted = true;
				setView(R.layout.phone_ace_post_middle_vote_finish);
				showMiddle();
			}
		}).execute();
	}

	/** Each item with its count and share of all votes. */
	private void showResult(List<TopicVoteBean> items) {
		LinearLayout box = (LinearLayout) middle.findViewById(R.id.phone_ace_vote_result_layout);
		// The sum of all counts is the base for each item's share and for the bar maximum.
		int total = 0;
		for (TopicVoteBean item : items) {
			total += item.tnum;
		}
		for (TopicVoteBean item : items) {
			box.addView(text(item.tcontent + "  " + item.tnum + "票"
					+ (total > 0 ? " (" + item.tnum * 100 / total + "%)" : "")));
			ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			// A maximum of at least 1 keeps a vote with no counts from making a zero-max bar; each
			// bar fills by its item's count out of total.
			bar.setMax(Math.max(total, 1));
			bar.setProgress(item.tnum);
			box.addView(bar);
		}
	}
}
