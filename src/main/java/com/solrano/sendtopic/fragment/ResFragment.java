/*
 * Adds a category button to the base editor for resource posts. The button opens SoftCategoryAct,
 * and the classid and name that come back are shown on it. For cid 107 the fragment also builds
 * name/address field pairs from adjunctList, and it rebuilds adjunctList from those fields on
 * save.
 */
package com.solrano.sendtopic.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sx.SoftCategoryAct;

/**
 * 资源帖（101/102/106/107）：在 SoftCategoryAct 里选分类；视频帖 107 填视频名称和地址
 */
public class ResFragment extends BaseFragment {
	Button btn_class;
	/** 视频帖的输入：名称、地址两两一组 */
	LinearLayout videos;

	@Override
	protected void initExtra() {
		btn_class = new Button(getActivity());
		showClass();
		btn_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), SoftCategoryAct.class);
				i.putExtra("forumid", article.topicBean.forumid);
				i.putExtra("softtype", article.topicBean.cid);
				i.putExtra("title", "选择分类");
				i.putExtra("operate_type", 1);
				startActivityForResult(i, 0);
			}
		});
		extra.addView(btn_class);
		// Only video posts get the videos container. For other types it stays null, and saveExtra
		// leaves adjunctList untouched.
		if (article.topicBean.cid == 107) {
			videos = new LinearLayout(getActivity());
			videos.setOrientation(LinearLayout.VERTICAL);
			extra.addView(videos);
			for (TopicAttachmentBean b : article.adjunctList) {
				addVideo(b.title, b.httpprevurl);
			}
			// An editor with no saved videos starts with one empty pair.
			if (article.adjunctList.isEmpty()) {
				addVideo("", "");
			}
			Button add = new Button(getActivity());
			add.setText("再加一个视频");
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addVideo("", "");
				}
			});
			extra.addView(add);
		}
	}

	void addVideo(String title, String url) {
		EditText name = new EditText(getActivity());
		name.setHint("视频名称");
		name.setText(title);
		EditText link = new EditText(getActivity());
		link.setHint("视频地址（http://）");
		link.setText(url);
		videos.addView(name);
		videos.addView(link);
	}

	void showClass() {
		btn_class.setText(article.topicBean.classid > 0 ? "分类：" + article.topicBean.classname : "选择分类");
	}

	@Override
	protected void saveExtra() {
		if (videos == null) {
			return;
		}
		article.adjunctList.clear();
		// Children alternate name and address, so pair n is children 2n and 2n+1; a trailing
		// unpaired child is skipped.
		for (int i = 0; i + 1 < videos.getChildCount(); i += 2) {
			String title = ((EditText) videos.getChildAt(i)).getText().toString().trim();
			String url = ((EditText) videos.getChildAt(i + 1)).getText().toString().trim();
			// Pairs with both fields empty are dropped, so an untouched blank pair adds no
			// attachment.
			if (title.length() > 0 || url.length() > 0) {
				TopicAttachmentBean b = new TopicAttachmentBean();
				b.title = title;
				b.httpprevurl = url;
				article.adjunctList.add(b);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked; any result that carries data sets the
		// category.
		if (data != null) {
			article.topicBean.classid = data.getIntExtra("classid", 0);
			article.topicBean.classname = data.getStringExtra("typename");
			showClass();
		}
	}
}
