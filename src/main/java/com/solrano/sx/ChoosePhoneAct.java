/*
 * Screen for choosing a phone brand forum. It shows the forum stored by SetUp.getUaForumid as the
 * current choice, loads brands through HotBrandTask and fills a ChoosePhoneAdapter with them.
 * onCreate runs initView, initEvent and then initData, whose read call starts the load. The
 * listener built in read sets isreading and isover, which decide whether another read may start.
 * Tapping the search box opens SearchAct with type 1, and the switch button opens DefaultAct with
 * the current forum's extras, which are also stored in BaseApplication.bundles.
 */
package com.solrano.sx;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sjgslib.bean.PhonePPBean;
import com.solrano.sx.adapter.ChoosePhoneAdapter;
import com.solrano.sx.bean.UaForumInfo;
import com.solrano.sx.task.HotBrandTask;
import com.solrano.sx.util.Msg;
import com.solrano.sx.util.SetUp;

import java.util.List;

public class ChoosePhoneAct extends BaseActivity {
	private TextView ace_text_phone_type_id;
	private View ace_btn_stwitch_type_id;
	private ChoosePhoneAdapter adapter;
	private ListView listview;
	private UaForumInfo foruminfo;
	private EditText searchPhone;

	/**
	 * isreading blocks overlapping reads. isover marks that a non-empty result arrived, after
	 * which isreading is never reset, so later read calls do nothing.
	 */
	private boolean isreading = false;
	private boolean isover = false;
	/**
	 * Never changed in this class, so every read that starts shows the loading dialog.
	 */
	private int pageindex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_ace_switch_phone_type);
		backkeyExit = false;
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		ace_text_phone_type_id = ((TextView) findViewById(R.id.ace_text_phone_type_id));
		ace_btn_stwitch_type_id = findViewById(R.id.ace_btn_stwitch_type_id);
		listview = ((ListView) findViewById(R.id.phone_ace_list_switch_type_id));

		searchPhone = (EditText) findViewById(R.id.ace_edit_search_type_id);

		// Made non-focusable so that a tap fires the click listener instead of opening the
		// keyboard; the search itself happens in SearchAct.
		searchPhone.setHint("搜索机型");
		searchPhone.setCursorVisible(false);
		searchPhone.setFocusable(false);
		searchPhone.setFocusableInTouchMode(false);
		initPool();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		searchPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", 1);
				intent.setClass(context, SearchAct.class);
				startActivity(intent);
			}
		});

		ace_btn_stwitch_type_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DefaultAct.class);

				if (foruminfo != null) {
					intent.putExtra("forumid", foruminfo.forumid);
					intent.putExtra("title", foruminfo.forumname);
					intent.putExtra("forumname", foruminfo.forumname);
					intent.putExtra("pid", foruminfo.pid);
					Log.v("pid", "pid:" + foruminfo.pid + "  forumid:"
							+ foruminfo.forumid);
				}
				// When foruminfo is null no extras were put, so getExtras returns null and bundles
				// becomes null.
				BaseApplication.bundles = intent.getExtras();
				BaseApplication.isChangeForum = true;
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		if (headtitle != null)
			headtitle.setText(R.string.act_text_switch_phone_type);
		foruminfo = SetUp.getUaForumid(context);
		if (foruminfo != null) {
			ace_text_phone_type_id.setText(foruminfo.forumname);
		} else {
			ace_text_phone_type_id.setText("暂无信息");
		}
		read();
	}

	private void showLoading() {
		Msg.showdialog(act, "正在读取数据...");
	}

	private void hideLoading() {
		Msg.hideDialog();
	}

	private void loadOver() {
		isover = true;
	}

	private void read() {
		if (!isreading) {
			if (pageindex == 1) {
				showLoading();
			}
			isreading = true;

			HotBrandTask task = new HotBrandTask(act);
			task.setContext(context).setListener(
					new HotBrandTask.HotBrandLoadListener() {
						@Override
						public void onOver(List<PhonePPBean> result) {

							// A null result only hides the dialog and leaves isreading true, so no
							// further read can start.
							if (result == null) {
								hideLoading();
							} else {
								// An empty list shows a failure message and leaves isover false,
								// so isreading is reset and read may run again.
								if (result.size() == 0) {
									Msg.show(context, "初始化品牌数据失败");
								} else {
									// On the first load three fixed entries are each inserted at
									// index 0, so they end up in reverse order: ppid -1 first,
									// then -2, then 101, followed by the loaded brands. The task's
									// list must therefore accept insertions.
									if (adapter == null) {
										PhonePPBean p;
										
										//增加综合论坛
										p = new PhonePPBean();
										p.ppid = 101;
										p.ppname = "综合论坛";
										result.add(0, p);
										
										//增加高手
										p = new PhonePPBean();
										p.ppid = -2;
										p.ppname = "高手论坛50强";
										result.add(0, p);

										//增加最近访问
										p = new PhonePPBean();
										p.ppid = -1;
										p.ppname = "最近访问";
										result.add(0, p);
										adapter = new ChoosePhoneAdapter(context);
										adapter.setList(result);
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
}
