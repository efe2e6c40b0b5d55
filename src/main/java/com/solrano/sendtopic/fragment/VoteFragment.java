/*
 * Adds a multi-line field for vote options, one per line, saved trimmed to topicBean.voteContent;
 * SendService later replaces its line breaks.
 */
package com.solrano.sendtopic.fragment;

import android.widget.EditText;

/**
 * 投票帖：每行一个投票选项
 */
public class VoteFragment extends BaseFragment {
	EditText et_vote;

	@Override
	protected void initExtra() {
		et_vote = addInput("投票选项，每行一项", article.topicBean.voteContent, false);
		et_vote.setMinLines(3);
	}

	@Override
	protected void saveExtra() {
		article.topicBean.voteContent = et_vote.getText().toString().trim();
	}
}
