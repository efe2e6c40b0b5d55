/*
 * Lists the software categories for a forum and software type taken from the intent. initData sets
 * the title, starts read and then reads operate_type. read runs SoftCategoryTask and handles its
 * result in a listener. The first non-empty result gets an "all" entry at the top and goes into a
 * new SimpleItemAdapter. Later results are appended to that adapter.
 */
package com.solrano.sx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.solrano.sjgslib.bean.TopicResourcesTypeBean;
import com.solrano.sx.adapter.SimpleItemAdapter;
import com.solrano.sx.task.SoftCategoryTask;
import com.solrano.sx.util.Msg;

import java.util.List;

/**
 * 软件分类
 */
public class SoftCategoryAct extends BaseActivity {
	private int forumid;
	private int softtype;
	private ListView listview;
	private SimpleItemAdapter adapter;
	/**
	 * Only page 1 shows the loading dialog; initListViewPage resets this to 1 and clears the
	 * adapter, so the next result rebuilds the list with the "all" entry.
	 */
	private int pageindex = 1;
	private boolean isreading = false;
	private boolean isover = false;
	private String title;

	int operate_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phone_ace_list_b2);
		backkeyExit = false;
		initView();
		initEvent();
		initData();
	}

	protected void initView() {
		super.initView();

		Intent intent = getIntent();
		this.forumid = intent.getIntExtra("forumid", 0);
		this.softtype = intent.getIntExtra("softtype", 0);
		this.title = intent.getStringExtra("title");

		listview = (ListView) findViewById(R.id.phone_ace_list_b2_public_id);
		initPool();
	}

	protected void initEvent() {
		super.initEvent();
	}

	protected void initData() {
		super.initData();
		if (headtitle != null && !TextUtils.isEmpty(title)) {
			headtitle.setText(title);
		}
		read();
		operate_type = getIntent().getIntExtra("operate_type", -1);
	}

	private void showLoading() {
		// 加载
		Msg.showdialog(act, "正在加载中...");
	}

	private void hideLoading() {
		Msg.hideDialog();
	}

	private void loadOver() {
		isover = true;
	}

	public void initListViewPage() {
		pageindex = 1;
		isover = false;
		adapter = null;
	}

	private void read() {
		// While isreading is true, read returns without starting a task.
		if (isreading) {
			return;
		}
		if (pageindex == 1) {
			showLoading();
		}

		SoftCategoryTask task = new SoftCategoryTask(act);
		task.setSofttype(softtype).setContext(context);
		task.setListener(new SoftCategoryTask.SoftCategoryLoadListener() {

			@Override
			public void onOver(List<TopicResourcesTypeBean> result) {

				// A null result only hides the dialog; an empty list shows a failure tip and then
				// falls through to hide the dialog below.
				if (result == null) {
					hideLoading();
				} else {
					if (result.size() == 0) {
						Msg.show(context, "初始化分类失败");
					} else {
						TopicResourcesTypeBean allbean = null;
						if (adapter == null) {
							// The "all" entry uses classid 0, flag 1 and typeid equal to softtype,
							// and is added only when the adapter is built, so it appears once at
							// the top.
							allbean = new TopicResourcesTypeBean();
							allbean.classid = 0;
							allbean.flag = 1;
							allbean.shortname = "全部";
							allbean.typename = "全部分类";
							allbean.typeid = softtype;
							result.add(0, allbean);
							adapter = new SimpleItemAdapter(context, 3);
							adapter.setList(result);
							adapter.setForumid(forumid);
							adapter.setOperate_type(operate_type);
							listview.setAdapter(adapter);
						} else {
							adapter.add(result);
							adapter.update();
						}
						loadOver();
						listview.setVisibility(View.VISIBLE);
					}
					if (!isover) {
						isreading = false;
					}
					hideLoading();
				}

			}
		});

		task.exec();

	}
}
