/*
 * Adds a numeric reward-score field to the base editor and writes its value back to
 * topicBean.score.
 */
package com.solrano.sendtopic.fragment;

import android.widget.EditText;

/**
 * 问题帖：悬赏分
 */
public class AskFragment extends BaseFragment {
	EditText et_score;

	@Override
	protected void initExtra() {
		et_score = addInput("悬赏分", num(article.topicBean.score), true);
	}

	@Override
	protected void saveExtra() {
		article.topicBean.score = toInt(et_score);
	}
}
