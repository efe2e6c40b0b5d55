package com.solrano.sendtopic.fragment;

import android.widget.EditText;

import com.solrano.sendtopic.view.ToastUtil;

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

	@Override
	protected boolean checkExtra() {
		if (article.topicBean.rlyscore <= 0 || article.topicBean.rlyscore > article.topicBean.score) {
			ToastUtil.showToast(getActivity(), "每次回复奖励分须大于0且不超过总分");
			return false;
		}
		return checkScore(article.topicBean.score);
	}
}
