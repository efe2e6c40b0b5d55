/*
 * Adds the total blessing score and the per-reply reward as numeric fields, saved to
 * topicBean.score and rlyscore; an empty field saves 0.
 */
package com.solrano.sendtopic.fragment;

import android.widget.EditText;

/**
 * 祝福帖：总分 score，每次回复奖励 rlyscore
 */
public class BlessingFragment extends BaseFragment {
	EditText et_score;
	EditText et_rlyscore;

	@Override
	protected void initExtra() {
		et_score = addInput("祝福总分", num(article.topicBean.score), true);
		et_rlyscore = addInput("每次回复奖励分", num(article.topicBean.rlyscore), true);
	}

	@Override
	protected void saveExtra() {
		article.topicBean.score = toInt(et_score);
		article.topicBean.rlyscore = toInt(et_rlyscore);
	}
}
