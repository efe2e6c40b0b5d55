/*
 * Base editor for every post type. It inflates a layout with title, content and an extra
 * container, and fills them from article. Subclasses add fields through initExtra and read them
 * back through saveExtra. The host must set article before the view is created. send() copies the
 * UI into article and hands it to the host activity, which must implement FragmentListiner.
 */
package com.solrano.sendtopic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.listerner.FragmentListiner;

import java.util.concurrent.ExecutorService;

/**
 * 各类贴子编辑碎片：标题、内容，加上各类型自己的输入（放进 extra）
 */
public abstract class BaseFragment extends Fragment {
	public Article article;
	public int opt_intent;
	public ExecutorService pool;

	protected EditText et_title;
	protected EditText et_content;
	protected LinearLayout extra;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sendtopic_fragment, container, false);
		et_title = (EditText) v.findViewById(R.id.sendtopic_et_title);
		et_content = (EditText) v.findViewById(R.id.sendtopic_et_content);
		extra = (LinearLayout) v.findViewById(R.id.sendtopic_extra);
		// Without an article the fields stay empty and initExtra is skipped, so subclasses can
		// assume article is set when initExtra runs.
		if (article != null) {
			et_title.setText(article.topicBean.title);
			et_content.setText(article.topicBean.content);
			initExtra();
		}
		return v;
	}

	/** 加上本类型的输入框并填入 article 的值 */
	protected void initExtra() {
	}

	/** 把本类型的输入写回 article.topicBean */
	protected void saveExtra() {
	}

	/** 发送按钮 */
	public void send() {
		saveCheck(true);
	}

	/**
	 * 把界面的值存进 article；toSend 为 true 时交给宿主发送
	 */
	public void saveCheck(boolean toSend) {
		// The title is trimmed, but the content keeps its spaces and line breaks.
		article.topicBean.title = et_title.getText().toString().trim();
		article.topicBean.content = et_content.getText().toString();
		saveExtra();
		if (toSend) {
			((FragmentListiner) getActivity()).doSend(article);
		}
	}

	protected EditText addInput(String hint, String text, boolean number) {
		EditText et = new EditText(getActivity());
		et.setHint(hint);
		et.setText(text);
		if (number) {
			et.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		extra.addView(et);
		return et;
	}

	/**
	 * " 12 " gives 12; an empty field, non-numeric text or a value beyond int range gives 0.
	 */
	protected static int toInt(EditText et) {
		try {
			return Integer.parseInt(et.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	protected static String num(int n) {
		// Zero or less becomes "", so the field shows its hint instead of "0".
		return n > 0 ? "" + n : "";
	}
}
