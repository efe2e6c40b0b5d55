/*
 * Shows a menu list and a share-app button. read() runs a CommonTask whose onTaskDo takes the menu
 * from DBMoreMenu when the stored update time lies within 12 hours, and otherwise from ClientAdo,
 * storing non-empty network lists. onTaskOver then builds the adapter with an added settings
 * entry. Item clicks dispatch on the menu type: 1 opens a web page with the user's lxt appended, 2
 * opens the app page, 3 the lottery, and -1 settings. Sharing and the lottery require login first.
 */
package com.solrano.sx;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.solrano.common.config.BaseGlobal;
import com.solrano.common.utils.UPreference;
import com.solrano.sx.util.Msg;
import com.solrano.lexunlottery.CircleActivity;
import com.solrano.lexunspecalwindow.dialog.DialogUtil;
import com.solrano.login.utils.LoginHelper;
import com.solrano.share.ShareHelper;
import com.solrano.share.bean.ShareBean;
import com.solrano.sx.adapter.MoreListAdapter;
import com.solrano.sx.net.ClientAdo;
import com.solrano.sx.net.DBMoreMenu;
import com.solrano.sx.net.MoreMenuBean;
import com.solrano.sx.net.MoreMenuJsonBean;
import com.solrano.sx.task.CommonTask;
import com.solrano.sx.task.OnTaskListener;
import com.solrano.sx.task.ShareAppTask;
import com.solrano.sx.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreAct extends BaseActivity {

	final String TAG = "MoreAct";
	public static final String LAST_UPDATE_TIME = "lastUpdateTime";
	private int userid = 0;
	private String nick = "", avatar = "";
	private boolean ismyself = true;

	// 列表显示
	private ListView listView;
	// 适配器
	private MoreListAdapter adapter;
	private boolean isSolranoForum = true;

	private View include_bottom_btn_share_app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_ace_new_more_30);

		initLogin();

		initView();

		initEvent();

		initData();

		BaseApplication.IsClickTopicItem = false;
	}

	/**
	 * Set in onTaskStart and cleared in onTaskOver, so a read() call during a running read is
	 * ignored.
	 */
	boolean isreading = false;

	// 读取数据
	public void read() {
		if (isreading)
			return;
		new CommonTask().setListener(new OnTaskListener() {

			// 12 * 60 * 60 * 1000 = 43,200,000 ms, that is 12 hours.
			private long max_limit_time = 12 * 60 * 60 * 1000; // 缓存时间
			MoreMenuJsonBean result;

			public void onTaskStart() {
				isreading = true;
			}

			public void onTaskOver(Object val) {
				isreading = false;

				try {
					List<MoreMenuBean> list = null;
					// A failed or empty load still shows the list as empty, with the server
					// message, or a fixed one when result is null.
					if (result != null && result.menulist.size() > 0) {
						list = result.menulist;
					} else {
						String msg = "";
						if (result != null && !TextUtils.isEmpty(result.msg))
							msg = result.msg;
						else if (result == null)
							msg = "很抱歉，获取数据失败";
						list = new ArrayList<MoreMenuBean>();
						Msg.show(act, msg);
					}

					// 渠道22过滤玩游戏
					if ("22".equals(BaseGlobal.getChannelKey()))
						filterList(list);

					// Appended last with type -1, so even a failed load leaves one settings row.
					MoreMenuBean morebean = new MoreMenuBean();
					morebean.type = -1;
					morebean.title = "设置";
					list.add(morebean);
					hideError();
					adapter = new MoreListAdapter(act, pool);
					adapter.setList(list);
					adapter.setItemOnclickListener(onClickListener);
					listView.setAdapter(adapter);

				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG, "read more over..........");
			}

			@Override
			public void onTaskDo() {

				try {
					long lastTime = UPreference.getLong(MoreAct.this, LAST_UPDATE_TIME, 0);
					Log.v(TAG, "lastTime:" + lastTime + " | " + (System.currentTimeMillis() - lastTime));
					// Cached data is used only inside the window: with lastTime T, a read at T +
					// 11h uses the database and one at T + 13h goes to the network. An empty
					// database also falls back to the network.
					if (lastTime > 0 && System.currentTimeMillis() <= max_limit_time + lastTime) {
						Log.v(TAG, " 从本地取:" + lastTime + " | " + (System.currentTimeMillis() - lastTime));
						List<MoreMenuBean> list = new DBMoreMenu(act).getList();
						if (list != null && list.size() > 0) {
							result = new MoreMenuJsonBean();
							result.result = 1;
							result.menulist = list;
						} else {
							result = ClientAdo.getMoreList(BaseGlobal.getSoftId());
							// Only non-empty results are stored, so an empty reply never replaces
							// cached rows.
							if (result.menulist.size() > 0)
								new DBMoreMenu(act).insert(result.menulist);
						}
					} else {
						result = ClientAdo.getMoreList(BaseGlobal.getSoftId());
						if (result.menulist.size() > 0)
							new DBMoreMenu(act).insert(result.menulist);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}

	/**
	 * 从菜单中去掉“玩游戏”
	 */
	private void filterList(List<MoreMenuBean> list) {
		// The break right after remove stops the loop before the iterator steps over the changed
		// list; only the first matching title is removed.
		for (MoreMenuBean bean : list) {
			if ("玩游戏".equals(bean.title)) {
				list.remove(bean);
				break;
			}
		}
	}

	// 控件初始化
	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.community_more_listview_id);
		include_bottom_btn_share_app = findViewById(R.id.include_bottom_btn_share_app);

	}

	// 事件初始化
	@Override
	protected void initEvent() {
		super.initEvent();
		setClickErrorLayoutListener(new ClickErrorLayout() {
			@Override
			public void onClick() {
				try {
					// Dropping the adapter before rereading lets onTaskOver set a fresh one.
					adapter = null;
					read();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		include_bottom_btn_share_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					readShareApp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 数据初始化
	@Override
	protected void initData() {
		super.initData();
		read();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 跳转到抽奖页面
	private void lottery() {
		try {
			boolean islogin = initLogin().isLogin(1);
			if (!islogin) {
				Msg.show(act, "很抱歉，您尚未登录，需登录后才能抽奖");
				return;
			}

			Intent intent = new Intent(context, CircleActivity.class);
			intent.putExtra("activity_id", SystemUtil.getSid(act));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void readShareApp() {
		boolean islogin = initLogin().isLogin(1);
		if (!islogin) {
			Msg.show(act, "很抱歉，您尚未登录，需登录后才分享下载");
			return;
		}

		DialogUtil.showmiddleLoadingDialog(act);

		// A non-positive sid falls back to 12, and it is stored globally as the soft id before the
		// task runs.
		int sid = SystemUtil.getSid(this);
		if (sid <= 0)
			sid = 12;
		BaseGlobal.setSoftId(sid + "");
		ShareAppTask task = new ShareAppTask(act);
		task.setListener(new ShareAppTask.ShareAppTaskListener() {

			@Override
			public void onOver(String result) {
				hideLoading(1000);
				// An empty result means nothing to share; otherwise the returned text becomes the
				// share target URL.
				if (TextUtils.isEmpty(result)) {
					Msg.show(act, "很抱歉，暂时无资源分享");
				} else {
					ShareBean shareBean = new ShareBean();
					try {
						shareBean.Style = 1;
						shareBean.targetUrl = result;
						shareBean.appName = getString(R.string.app_name);
						shareBean.title = getString(R.string.community_share_app_title);
						shareBean.text = getString(R.string.community_share_app_content);
						shareBean.imageUrl = "http://cdn.example/img/logo_70_70.png";
						Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.adb);
						shareBean.bmp = SystemUtil.bmpToByteArray(bmp);
						ShareHelper.getInstance(act).AddShare(shareBean);
					} catch (java.lang.Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		task.exec();

	}

	// 列表项点击监听
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			try {
				// Only rows tagged with a MoreListHolder are handled; other views are ignored.
				if (view == null || view.getTag() == null || !(view.getTag() instanceof MoreListAdapter.MoreListHolder))
					return;
				MoreListAdapter.MoreListHolder holder = (MoreListAdapter.MoreListHolder) view.getTag();
				MoreMenuBean bean = holder.moreMenuBean;
				if (bean != null) {
					if (bean.type == 1) { // 加载网页
						if (TextUtils.isEmpty(bean.data)) {
							Msg.show(act, "很抱歉，获取网络地址失败");
							return;
						}

						// 手机资料在地址后追加论坛id
						if ("手机资料".equals(bean.title)) {
							// The stored pid, 0 by default, is appended as is; for example data
							// ending in "id=" with pid 5 opens "...id=5".
							int forumId = UPreference.getInt(MoreAct.this, "pid", 0);
							SystemUtil.openWebSiteV2(act, bean.data + forumId);
							return;
						}

						StringBuilder sb = new StringBuilder();
						sb.append(bean.data);
						// The separator depends on an existing query: "a.html?x=1" becomes
						// "a.html?x=1&lxt=...", while "a.html" becomes "a.html?lxt=...".
						if (bean.data.indexOf("?") >= 0)
							sb.append("&lxt=");
						else
							sb.append("?lxt=");

						LoginHelper helper = new LoginHelper(MoreAct.this);
						sb.append(helper.getUserLxt());

						SystemUtil.openWebSiteV2(act, sb.toString());
					} else if (bean.type == 2) { // 跳转到应用页面

						Intent intent = new Intent(act, SolranoAppAct.class);
						// The activity is started through act with FLAG_ACTIVITY_NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						act.startActivity(intent);
					} else if (bean.type == 3) { // 抽奖
						lottery();
					} else if (bean.type == -1) {// 设置
						// ismyself decides between opening SetUpAct and calling goback.
						if (ismyself) {// 用户本人
							Intent intent = new Intent(context, SetUpAct.class);
							startActivity(intent);
						} else {// 他人或者游客
							goback();
						}
					}
				}

			} catch (Exception e) {
				System.out.println(e);
			}
		}
	};

}
