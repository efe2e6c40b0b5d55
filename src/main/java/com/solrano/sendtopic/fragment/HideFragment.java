/*
 * Adds a text field for the hidden content; its trimmed text is saved to topicBean.hideContent.
 */
package com.solrano.sendtopic.fragment;

import android.widget.EditText;

/**
 * 隐藏帖：隐藏内容回复后可见
 */
public class HideFragment extends BaseFragment {
	EditText et_hide;

	@Override
	protected void initExtra() {
		et_hide = addInput("隐藏内容（回复后可见）", article.topicBean.hideContent, false);
	}

	@Override
	protected void saveExtra() {
		article.topicBean.hideContent = et_hide.getText().toString().trim();
	}
}
