/*
 * Home screen activity that shows one forum's topic list in pages, with pull-to-refresh, loading
 * of the next page on a scroll to the bottom, and a counter for posts still being sent. The forum
 * id, title and pid come from preferences. If none is saved, they come from a device lookup (a
 * cached UaForumInfo, else PhoneInfoTask), and that result is saved back. Every load goes through
 * read(), which shares pageindex, isreading, isover and adapter with the listeners. A listener
 * that wants a fresh list calls initListViewPage() first, so the next result replaces the rows
 * instead of appending to them. Post counts arrive through the broadcast receiver and reach the
 * handler.
 */
package com.solrano.sx;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserBean;
import com.solrano.common.utils.UPreference;
import com.solrano.lexunlottery.task.LotteryCountTask;
import com.solrano.login.task.LoginTask;
import com.solrano.login.task.OnTaskOverListener;
import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.bean.json.LoginJsonBean;
import com.solrano.sendtopic.SendingActivity;
import com.solrano.sendtopic.WriteTopicActivity;
import com.solrano.sendtopic.db.ado.ArticleAdo;
import com.solrano.sendtopic.send.SendSizeBroadcastReciver;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.pagebean.PhoneTypeByUaPageBean;
import com.solrano.sjgslib.pagebean.TopicListPageBean;
import com.solrano.sx.adapter.TopicAdapter;
import com.solrano.sx.bean.UaForumInfo;
import com.solrano.sx.task.PhoneInfoTask;
import com.solrano.sx.task.PhoneInfoTask.PhoneInfoListener;
import com.solrano.sx.task.PullToRefreshTask;
import com.solrano.sx.task.PullToRefreshTask.PullToRefreshWork;
import com.solrano.sx.task.TopicTask;
import com.solrano.sx.task.TopicTask.TopicLoadListener;
import com.solrano.sx.util.CIM;
import com.solrano.sx.util.Msg;
import com.solrano.sx.util.SetUp;
import com.solrano.sx.util.SystemUtil;
import com.solrano.sx.util.UpdateSoftVersion;
import com.solrano.sx.util.UserInfo;

import java.util.List;

public class HomeAct extends BaseActivity implements OnClickListener {

	/**
	 * pagesize is sent with each TopicTask request; pageindex is 1-based, goes up on a scroll to
	 * the bottom, goes back down when a later page fails and returns to 1 in initListViewPage.
	 */
	private int pagesize = 10;
	private int pageindex = 1;

	private ListView listview;
	private PullToRefreshListView pullToRefreshListView;
	private View ace_progressBar_loading_id;
	private View bottomview;

	private View phone_ace_layou_post_pr_layout;// 点击查看发帖进度的布局
	private View phone_ace_layou_post_pr_id;// 发帖进度按钮
	private TextView phone_ace_text_post_number_id;// 进度条上的进度数
	private View phone_ace_layou_stwitch_id;// 切换论坛布局

	private View ace_head_btn_filter_id;// 过滤按钮
	private TextView txtphonename;// 手机论坛名称
	private View ace_listview_refresh;// 浮:新帖按钮

	// 用来控制发帖进度条的广播接收者
	private SendSizeBroadcastReciver sendSizeReciver = null;
	/**
	 * Receives the messages posted by SendSizeBroadcastReciver, which is built with this handler.
	 * For what 100, arg1 2 restarts the list from page 1; any other arg1 expects obj to be an
	 * Integer count for showpostprocess.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.what == 100) {
				Log.v("post", msg.obj == null ? "null" : msg.obj.toString());

				if (msg.arg1 == 2) {
					initListViewPage();
					read();
				} else {
					int num = (Integer) msg.obj;
					Log.v(HXY, "当前发帖数量:" + num);
					showpostprocess(num);
				}
			}
		}
	};

	// 论坛ID和名称
	private int forumid;
	private String title;
	/**
	 * A cached UaForumInfo with this id is not used by getphoneAndRead; the remote lookup runs
	 * instead.
	 */
	public static int DefaultForumId = 9021;

	private TopicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_home);

		initLogin();
		// A stored forumid of 0 (nothing saved yet) makes initData resolve the forum before
		// reading.
		forumid = UPreference.getInt(this, "forumid", 0);
		title = UPreference.getString(this, "forumtitle", "");
		pid = UPreference.getInt(this, "pid", 0);
		Log.v("forumid", forumid + "   " + title);
		initView();
		initEvent();
		initData();

		// Registered here and unregistered in onDestroy, so the post counter updates for the whole
		// life of the activity.
		registerSendSizeReceiver();
		// A positive userid means a login is stored; it is checked again with the server.
		if (UserBean.userid > 0) {
			checkPassword();// 校验登录状态，失败则退出
		}

		// The static flag is cleared after one check, so later creations skip the update check
		// until something sets it again.
		if (BaseApplication.CheckUpdate) {
			checkUpdate();
			BaseApplication.CheckUpdate = false;
		}

		// 显示发帖进度
		showpostprocess(ArticleAdo.isHaveSend(context));
		openClientLog();
	}

	/**
	 * Reports one count with the device sid and the user id; it is called again from onResume
	 * after BaseApplication.useLoginOut is set.
	 */
	private void openClientLog() {
		LotteryCountTask.addLotteryCount(SystemUtil.getSid(act), 1,
				UserBean.userid + "");
	}

	/**
	 * Forces a login with the stored user id and lxt. Any result other than a LoginJsonBean with
	 * errortype 0, including null, quits the app through systemQuit.
	 */
	private void checkPassword() {
		LoginTask logintask = new LoginTask(act);
		logintask.setForce(true);
		logintask.setParams(UserBean.userid + "", "", UserBean.lxt);
		logintask.setListener(new OnTaskOverListener() {

			@Override
			public void onTaskStart() {
			}

			@Override
			public void onTaskOver(Object val) {
				if (val != null && val instanceof LoginJsonBean) {
					LoginJsonBean obj = (LoginJsonBean) val;
					if (obj != null && obj.errortype == 0) {
						return;
					}
				}

				SystemUtil.systemQuit(act, true);

			}
		});
		logintask.exec();
	}

	// 注册广播接收者
	public void registerSendSizeReceiver() {
		sendSizeReciver = new SendSizeBroadcastReciver(handler);
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts with this exact action reach the receiver.
		intentFilter.addAction("com.solrano.action.broad.sendsize.yy");
		registerReceiver(sendSizeReciver, intentFilter);
	}

	/**
	 * A positive num shows the layout and the count. Zero hides both. A negative num changes
	 * nothing.
	 */
	private void showpostprocess(int num) {
		if (num > 0) {
			phone_ace_layou_post_pr_layout.setVisibility(View.VISIBLE);
			phone_ace_text_post_number_id.setText(num + "");
			phone_ace_text_post_number_id.setVisibility(View.VISIBLE);

		} else if (num == 0) {
			phone_ace_text_post_number_id.setText("");
			phone_ace_text_post_number_id.setVisibility(View.GONE);
			phone_ace_layou_post_pr_layout.setVisibility(View.GONE);
		}
	}

	protected void initView() {
		super.initView();
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.phone_ace_list_main_home_id);
		// A pull resets paging and calls read(true) inside PullToRefreshTask, so the loading
		// dialog and list footer are not shown for it.
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Do work to refresh the list here.
						PullToRefreshTask task = new PullToRefreshTask(act);
						task.setContext(context)
								.setPullToRefreshListView(pullToRefreshListView);
						task.setListener(new PullToRefreshWork() {

							@Override
							public void onCompleted() {
							}

							@Override
							public void doWorking() {
								initListViewPage();
								read(true);
							}
						}).exec();

					}
				});
		listview = pullToRefreshListView.getRefreshableView();
		bottomview = setBottomView(listview);
		ace_progressBar_loading_id = this
				.findViewById(R.id.ace_progressBar_loading_id);

		// 显示发帖进度度部分控件
		this.phone_ace_layou_post_pr_layout = findViewById(R.id.phone_ace_layou_post_pr_layout);
		this.phone_ace_text_post_number_id = (TextView) this
				.findViewById(R.id.phone_ace_text_post_number_id);
		// The layout starts visible with the count hidden; the showpostprocess call at the end of
		// onCreate then sets the real state.
		phone_ace_layou_post_pr_layout.setVisibility(View.VISIBLE);
		phone_ace_text_post_number_id.setVisibility(View.GONE);

		// 过滤按钮
		this.ace_head_btn_filter_id = findViewById(R.id.ace_head_btn_filter_id);
		this.txtphonename = (TextView) findViewById(R.id.include_head_btn_swtich_phone_type);
		txtphonename.setText("安卓论坛");

		// 切换论坛布局
		this.phone_ace_layou_stwitch_id = findViewById(R.id.phone_ace_layou_stwitch_id);

		// 点击查看发帖进度
		this.phone_ace_layou_post_pr_id = findViewById(R.id.phone_ace_layou_post_pr_id);

		// 新帖按钮布局
		this.ace_listview_refresh = findViewById(R.id.ace_listview_refresh);
		// Stays hidden until a second page brings rows (see read).
		this.ace_listview_refresh.setVisibility(View.GONE);
		// 搜索按钮
		findViewById(R.id.id_td_search).setOnClickListener(this);

		super.initPool();
	}

	/**
	 * Takes the new forum from the intent built by BaseApplication.buildIntent; missing extras
	 * give forumid 0 and a null title.
	 */
	private void initIntentData() {
		Intent intent = BaseApplication.buildIntent(getIntent());
		this.forumid = intent.getIntExtra("forumid", 0);
		this.title = intent.getStringExtra("title");
	}

	protected void initEvent() {
		super.initEvent();

		// 已经滚动到最底部
		listview.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					startLoadImgs();
					// getCount includes the footer added by setBottomView, so this fires once the
					// last row is shown. The isreading check also stops paging after the last
					// page, because isreading is then left true.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						Log.v(HXY, "滚到了最底部,可以读取数据了");
						// 防止多次读取数据
						if(!isreading){
							// pageindex is advanced before read(); if that page fails, read's
							// listener steps it back.
							pageindex++;
							read();
						}
					}
					break;
				default:
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// 过滤按钮点击
		this.ace_head_btn_filter_id.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, FilterAct.class);
				intent.putExtra("forumid", forumid);
				startActivity(intent);
			}
		});

		// 切换论坛按钮
		this.phone_ace_layou_stwitch_id.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ForumListSpecialAct.class);
				startActivity(intent);
			}
		});

		// 计进度按钮点击
		this.phone_ace_layou_post_pr_id.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, SendingActivity.class);
				startActivity(intent);
			}
		});

		// 新帖按钮点击
		this.ace_listview_refresh.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Restarts from page 1 and shows the loading dialog, unlike a pull refresh.
				initListViewPage();
				read(false);
			}
		});

		// 点错误提示布局刷新事件
		setClickErrorLayoutListener(new ClickErrorLayout() {
			public void onClick() {
				// Retries with the current pageindex when a forum is known; otherwise it resolves
				// the forum first.
				if (forumid > 0) {
					read();
				} else {
					getphoneAndRead();
				}
			}
		});

		// 发帖点击事件
		findViewById(R.id.include_bottom_btn_release).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// isLogin(1) gates posting. BaseApplication.currentForumId is set by
						// read(), so a new topic goes to the last forum requested.
						if (new LoginHelper(context).isLogin(1)) {
							Intent intent = new Intent(context,
									WriteTopicActivity.class);
							intent.putExtra("userid", UserBean.userid);
							intent.putExtra("forumid",
									BaseApplication.currentForumId);
							startActivity(intent);
						}
					}
				});
	}

	protected void initData() {
		super.initData();
		Log.v("tv", Build.VERSION.SDK_INT + "---" + Build.VERSION.SDK);
		// The header keeps its default label when the title is empty or null.
		if (!TextUtils.isEmpty(title)) {
			txtphonename.setText(title);
		}

		// A forumid of zero or less means no forum is known yet, so it is resolved before the
		// first read.
		if (forumid <= 0) {
			getphoneAndRead();
		} else {
			read();
		}
		Log.v(HXY, "设备的宽度: " + BaseApplication.width + " , 高度: "
				+ BaseApplication.height);
	}

	/** 显示加载中 (发请求之前调用一次) **/
	private void showLoading() {
		Msg.showdialog(act, "正在加载中...");
	}

	/** 隐藏加载中 (请求返回后调用一次) **/
	private void hideLoading() {
		Msg.hideDialog();
	}

	/** 加载结束 **/
	private void loadOver() {
		isover = true;
	}

	// 是否正在读取
	private boolean isreading = false;
	// 是否已经读取完毕
	private boolean isover = false;

	/** 初始化分页相关变量 **/
	public void initListViewPage() {
		isreading = false;
		isover = false;
		pageindex = 1;
		adapter = null;
	}

	// 用ua和用户Id获取论坛id和名称，然后读取帖子列表
	private UaForumInfo foruminfo;

	private int pid;

	private void getphoneAndRead() {
		foruminfo = SetUp.getUaForumid(context);
		// A cached forum is used only when it exists and is not DefaultForumId; otherwise the
		// lookup runs over the network.
		if (foruminfo != null && foruminfo.forumid != DefaultForumId) {
			setPhoneParams(foruminfo);
			read();
		} else {
			if (SystemUtil.isNetworkAvilable(context)) {
				showLoading();
				PhoneInfoTask task = new PhoneInfoTask(act);
				task.setContext(context).setParams(UserBean.userid,
						SystemUtil.getUserAgent(context));
				task.setListener(new PhoneInfoListener() {

					@Override
					public void onOver(PhoneTypeByUaPageBean result) {
						// read() runs even when the lookup gives no phone, using whatever forumid
						// is current at that moment.
						if (result != null && result.phone != null) {
							foruminfo = new UaForumInfo(result.phone);
							SetUp.setUaForumid(context, foruminfo);
							setPhoneParams(foruminfo);
						}
						hideLoading();
						read();
					}
				}).exec();
			} else {
				// With no network, an error is shown and no read starts; the error layout's retry
				// calls this method again.
				showError("请检查网络状态！", true);
			}
		}
	}

	/** 获取到论坛信息后保存到本地 **/
	private void setPhoneParams(UaForumInfo info) {
		pid = info.pid;
		forumid = info.forumid;
		title = info.forumname;
		txtphonename.setText(title);
		UPreference.putInt(this, "forumid", forumid);
		UPreference.putString(this, "forumtitle", title);
		UPreference.putInt(this, "pid", pid);
	}

	public void read() {
		read(false);
	}

	/** 读取帖子列表 **/
	public void read(final boolean ispullRefresh) {
		if (!isreading) {
			if (pageindex == 1 && !ispullRefresh) {
				showLoading();
			}
			isreading = true;
			hideError();
			// Recorded before the request so the post button uses the forum that is being shown.
			BaseApplication.currentForumId = forumid;
			TopicTask task = new TopicTask(act);
			task.setPage(pageindex).setPid(pid).setForumid(forumid)
					.setContext(context).setPagesize(pagesize);

			task.setListener(new TopicLoadListener() {
				@Override
				public void onOver(TopicListPageBean result) {

					try {
						// On a server error, page 1 swaps the list for the error layout; a later
						// page only shows a toast and keeps the rows already loaded.
						if (result != null && result.errortype > 0) {
							if (pageindex == 1) {
								listview.setVisibility(View.GONE);
								showError(result.msg, true);
							} else {
								Msg.show(context, result.msg);
							}
						} else if (result != null) {
							List<TopicBean> list = result.topiclist;

							// A null adapter (first load or after initListViewPage) is replaced by
							// a new one; otherwise the rows are appended.
							if (adapter == null) {
								adapter = new TopicAdapter(HomeAct.this,
										listview, pool);
								adapter.setList(list);
								listview.setAdapter(adapter);
							} else {
								adapter.add(list);
								adapter.update();
							}
							if (pageindex >= 2) {
								adapter.setAutoLoadFirstPageImgs(false);
							} else {
								adapter.setAutoLoadFirstPageImgs(true);
							}

							// Marks the last page: total 25 with pagesize 10 gives ceil(2.5) = 3,
							// so page 3 calls loadOver.
							if (pageindex >= Math.ceil((double) result.total
									/ result.pagesize)) {
								loadOver();
							}
							listview.setVisibility(View.VISIBLE);
							DefaultAct.noticeMessage(result.msgcount);
							// The new-topic button appears once page 2 brings rows and hides again
							// when page 1 brings rows.
							if (pageindex == 2 && list.size() > 0) {
								ace_listview_refresh.setVisibility(View.VISIBLE);
							}
							if (pageindex == 1 && list.size() > 0) {
								ace_listview_refresh.setVisibility(View.GONE);
							}
							/****
							 * 第一页没有数据时显示错误页
							 ***/
							if (pageindex == 1 && adapter == null) {
								listview.setVisibility(View.GONE);
								showError(result.msg, true);
							} else if (pageindex == 1
									&& adapter.getCount() == 0) {
								listview.setVisibility(View.GONE);
								showError(result.msg, true);
							}
						}
					} catch (Exception e) {
						// An exception is only printed; the bookkeeping below still runs, so
						// isreading and the dialog are reset.
						e.printStackTrace();
					}
					// A later page that failed is asked for again at the next scroll to the bottom.
					if (pageindex > 1 && (result == null || result.errortype > 0)) {
						pageindex--;
					}
					if (!isover) {
						isreading = false;
					}
					// The dialog and footer are hidden only for non-pull reads, matching where
					// they were shown.
					if (!ispullRefresh) {
						hideLoading();
					}
					if (!ispullRefresh) {
						SystemUtil.hideListViewBottom(listview, bottomview);
					}
				}
			});
			if (!ispullRefresh) {
				SystemUtil.showListViewBottom(listview, bottomview);
			}
			task.exec();
		}
	}

	// 测试动态切换Pid和Forumid
	private void testPidForumid() {
		pid = UserInfo.getPid();
		forumid = UserInfo.getForumid();
		title = UserInfo.getForumName();// 论坛名称
		txtphonename.setText(title);
		read();

	}

	protected void onResume() {
		super.onResume();
		startLoadImgs();

		if (updatesoft != null)
			updatesoft.registBrocast();

		// Set when another screen picks a forum. The new forum is read from the intent, id and
		// title are saved, and the list is reloaded from page 1.
		if (BaseApplication.isChangeForum) {
			initIntentData();
			UPreference.putInt(this, "forumid", forumid);
			UPreference.putString(this, "forumtitle", title);
			SystemUtil.isNetworkAvilable(context);
			initListViewPage();
			initData();
			BaseApplication.isChangeForum = false;
		}

		if (BaseApplication.useLoginOut) {
			openClientLog();
			BaseApplication.useLoginOut = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sendSizeReciver != null)
			unregisterReceiver(sendSizeReciver);

		try {
			if (updatesoft != null) {
				updatesoft.cancelBrocast();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查版本更新
	 */
	private UpdateSoftVersion updatesoft;

	/**
	 * updatesoft is kept in a field so onResume can register its broadcast again and onDestroy can
	 * cancel it.
	 */
	private void checkUpdate() {
		updatesoft = new UpdateSoftVersion(act, true);
		updatesoft.check(0);
	}

	/**
	 * 开始加载本页面可见的图片
	 */
	private void startLoadImgs() {
		try {
			CIM.from(context).Restore();
			if (adapter != null) {
				System.out.println("----------onscrool后-----------开始加载图片-----------------");

				adapter.startLoadLimitItems(listview);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the search button is handled; it opens SearchAct with the current forumid and type 2.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_td_search:
			Intent intent = new Intent();
			intent.putExtra("forumid", forumid);
			intent.putExtra("type", 2);
			intent.setClass(context, SearchAct.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
