package com.solrano.sx;

import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.solrano.common.config.BaseGlobal;
import com.solrano.common.user.UserBean;
import com.solrano.common.utils.UPreference;
import com.solrano.lexundownmanager.CDownload;
import com.solrano.lexundownmanager.utils.DownConfig;
import com.solrano.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.lexunlottery.task.LotteryCountTask;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sendtopic.WriteTopicActivity;
import com.solrano.sx.service.MsgBroadcastReciver;
import com.solrano.sx.service.MyTimer;
import com.solrano.sx.task.ErrormsgTask;
import com.solrano.sx.util.SystemUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Hosts four tabs whose indices are fixed by the order they are added in initView: 0 forum, 1 good
 * resources, 2 mine, 3 more. The bottom bar views only mirror the selected index, and every index
 * check below relies on that order.
 */
public class DefaultAct extends TabActivity {

	private Intent intent;

	/**
	 * Static so the static helpers can reach it without an instance. It holds the tab host of the
	 * most recently created instance and stays null until initView runs.
	 */
	private static TabHost tabhost = null;
	public static int TRADELIST = 0;
	public static int MYSELF = 1;

	private Resources res;
	private Context context;

	private RadioGroup tabcontrol;
	private RadioButton rb;

	private View forum, down, myself;
	private TextView forum_txt, myself_txt, down_txt;
	private ImageView forum_btn, myself_btn,down_btn;

	private View moreLayout;
	private ImageView btn_more;
	private TextView tv_more;

	/**
	 * Static for the same reason as tabhost. The static badge helpers check it for null because
	 * they can run before initView.
	 */
	private static TextView community_text_shown_message_no_id;

	private Application app;

	MsgBroadcastReciver msgBroadcastReciver;
	private String savePath="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost);
		res = getResources();
		context = this;
		app = getApplication();

		intent = getIntent();
		// An empty preference falls back to the app base path plus "/solranoDownLoad/".
		savePath=UPreference.getString(this, "downloadPath", "");
		if(TextUtils.isEmpty(savePath)){
			savePath=SystemUtil.getSolranoBasePath(context)+"/solranoDownLoad/";
		}

		BaseGlobal.setChannelKey(SystemUtil.getChannelid(this)+"");

		initView();
		initEvent();
		listenerError();
		initDownLoad();

		// The receiver is created after handler is initialised and forwards counts to it. It stays
		// registered until onDestroy.
		new MyTimer().startAlarm(this);
		msgBroadcastReciver = new MsgBroadcastReciver(handler);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solrano.action.marketbroad.msg");
		registerReceiver(msgBroadcastReciver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Swallows the exception thrown when the receiver is not registered, so destroy always
		// reaches super.
		try {
			unregisterReceiver(msgBroadcastReciver);
		} catch (Exception e) {
		}
		super.onDestroy();
	};

	/**
	 * Runs a fixed pool of 10 threads with zero keep-alive, so core threads are never reclaimed.
	 * Because the queue is unbounded, tasks wait rather than being rejected while the pool runs.
	 * The discard policy only applies after shutdown, where it drops the task silently.
	 */
	private void initDownLoad() {
		int num = 10;
		ExecutorService pool = new ThreadPoolExecutor(num,
				num,
				0L,
				TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardOldestPolicy()
		);
		// Uses the path read in onCreate; onResume later re-reads it into DownConfig.savePath.
		CDownload.initDownLoad(app, pool,savePath);
	}

	private void listenerError() {
		new ErrormsgTask(this).setContext(this.getApplicationContext())
				.setApp(getApplication())
				.setListener(new ErrormsgTask.OnPostErrorMessageOverListener() {

					@Override
					public void onOver(BaseJsonBean info, String filepath) {
						// The file is deleted only when the server answers with result 1. A null
						// bean or any other result keeps the file.
						if (info != null && info.result == 1) {
							try {
								File file = new File(filepath);
								if (file != null && file.exists()) {
									file.delete();
									Log.v("HXY", "错误信息提交成功");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}).exec();
	}

	/**
	 * Does nothing before initView has run, or when the requested tab is already current.
	 */
	public static void setTabIndex(int tabindex) {
		if (tabhost != null && tabhost.getCurrentTab() != tabindex) {
			tabhost.setCurrentTab(tabindex);
		}
	}

	private void initView() {

		int[] whs = SystemUtil.getDeviceInfo(context);
		if (whs != null && whs.length > 1) {
			BaseApplication.width = whs[0];
			BaseApplication.height = whs[1];
		}

		// The tab order below defines the indices used by every click handler and by
		// onChangeTabIndex.
		tabhost = this.getTabHost();

		tabhost.addTab(tabhost.newTabSpec("trade").setIndicator("论坛")
				.setContent(new Intent(this, MainActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("goodres").setIndicator("好资源")
				.setContent(new Intent(this, GoodRESAct.class)));		
		tabhost.addTab(tabhost.newTabSpec("myself").setIndicator("我的")
				.setContent(new Intent(this, MyselfAct.class)));
		tabhost.addTab(tabhost.newTabSpec("more").setIndicator("更多")
				.setContent(new Intent(this, MoreAct.class)));

		forum = this.findViewById(R.id.include_bottom_btn_forum);
		down = this.findViewById(R.id.include_bottom_btn_down);
		myself = this.findViewById(R.id.include_bottom_btn_mine);
		forum_txt = (TextView) this
				.findViewById(R.id.include_bottom_text_id_forum);
		myself_txt = (TextView) this
				.findViewById(R.id.include_bottom_text_id_mine);
		down_txt = (TextView) this
				.findViewById(R.id.include_bottom_text_id_down);
		forum_btn = (ImageView) this
				.findViewById(R.id.include_bottom_mainnav_forum_img_id);
		myself_btn = (ImageView) this
				.findViewById(R.id.include_bottom_mainnav_mine_img_id);
		down_btn = (ImageView) this
				.findViewById(R.id.include_bottom_mainnav_down_img_id);
		moreLayout=findViewById(R.id.click_more_btn_id);
		btn_more=(ImageView)findViewById(R.id.include_bottom_mainnav_more_img_id);
		tv_more=(TextView)findViewById(R.id.include_bottom_text_id_more);
		community_text_shown_message_no_id = (TextView) findViewById(R.id.community_text_shown_message_no_id);

		// Highlights the tab that initEvent shows from the "tabindex" extra.
		onChangeTabIndex(intent.getIntExtra("tabindex", 0), false);

	}

	private void initEvent() {

		// The change listener is attached after this call, so this initial switch does not run
		// onChangeTabIndex.
		int index = intent.getIntExtra("tabindex", 0);
		tabhost.setCurrentTab(index);

		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				onChangeTabIndex(tabhost.getCurrentTab(), true);
			}
		});

		forum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabhost.setCurrentTab(0);
			}
		});

		
		down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabhost.setCurrentTab(1);
			}
		});
		
		myself.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mine tab, the more tab and the release button act only when isLogin(1)
				// returns true. Otherwise the current tab stays.
				if (new LoginHelper(context)
						.isLogin(1)) {
					tabhost.setCurrentTab(2);
				}
			}
		});

		moreLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (new LoginHelper(context)
						.isLogin(1)) {
					tabhost.setCurrentTab(3);
				}
			}
		});

		this.findViewById(R.id.include_bottom_btn_release).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (new LoginHelper(context)
								.isLogin(1)) {
							Intent intent = new Intent(context,
									WriteTopicActivity.class);
							// Both values come from static fields, so they reflect whatever was
							// last stored there.
							intent.putExtra("userid", UserBean.userid);
							intent.putExtra("forumid",
									BaseApplication.currentForumId);
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * Resets all four entries and then highlights only the one matching index; an index outside
	 * 0..3 leaves none highlighted. An exception part way through can leave the bar partly
	 * updated, because both catches swallow it.
	 */
	private void onChangeTabIndex(int index, boolean isevent) {
		try {
			resetBottomView();
			if (index == 2) {
				myself_txt.setTextColor(res
						.getColor(R.color.ace_bottom_mainnav_text_color_foc));
				myself_btn.setImageDrawable(res
						.getDrawable(R.drawable.ico_mine_img_foc));
				myself.setBackgroundResource(R.drawable.post_mainnav_foc_color);

				// Entering the mine tab hides the message badge.
				if (community_text_shown_message_no_id != null
						&& tabhost != null) {
					community_text_shown_message_no_id.setVisibility(View.GONE);
				}

			} else if (index == 0) {
				forum_txt.setTextColor(res
						.getColor(R.color.ace_bottom_mainnav_text_color_foc));
				forum_btn.setImageDrawable(res
						.getDrawable(R.drawable.ace_ico_solrano_img_foc));
				forum.setBackgroundResource((R.drawable.post_mainnav_foc_color));
			} else if (index == 1) {
				down_txt.setTextColor(res
						.getColor(R.color.ace_bottom_mainnav_text_color_foc));
				down_btn.setImageDrawable(res
						.getDrawable(R.drawable.pr_ace_ico_resources_img_foc));
				down.setBackgroundResource(R.drawable.post_mainnav_foc_color);
			}
			else if(index==3){
				tv_more.setTextColor(res
						.getColor(R.color.ace_bottom_mainnav_text_color_foc));
				btn_more.setImageDrawable(res.getDrawable(R.drawable.pr_icon_more_hover));
				moreLayout.setBackgroundResource(R.drawable.post_mainnav_foc_color);
			}

			// Every tab except mine starts the service for the MyTimer.MSG_ALARM action.
			if (index != 2) {
				Intent msgIntent = new Intent(MyTimer.MSG_ALARM);
				msgIntent.setPackage(getPackageName());
				startService(msgIntent);
			}
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		} catch (Exception e) {
		}
	}

	private void resetBottomView() {
		myself_txt.setTextColor(res
				.getColor(R.color.ace_bottom_mainnav_text_color_nor));
		myself_btn.setImageDrawable(res
				.getDrawable(R.drawable.ico_mine_img_nor));

		forum_txt.setTextColor(res
				.getColor(R.color.ace_bottom_mainnav_text_color_nor));
		forum_btn.setImageDrawable(res
				.getDrawable(R.drawable.ace_ico_solrano_img_nor));


		down_txt.setTextColor(res
				.getColor(R.color.ace_bottom_mainnav_text_color_nor));
		down_btn.setImageDrawable(res
				.getDrawable(R.drawable.pr_ace_ico_resources_img_nor));
		
		tv_more.setTextColor(res
				.getColor(R.color.ace_bottom_mainnav_text_color_nor));
		btn_more.setImageDrawable(res
				.getDrawable(R.drawable.pr_icon_more));

		// Clears all focus backgrounds; onChangeTabIndex sets the selected one afterwards.
		forum.setBackgroundDrawable(null);
		myself.setBackgroundDrawable(null);
		down.setBackgroundDrawable(null);
		moreLayout.setBackgroundDrawable(null);

	}

	public static void noticeMessage(int msgcount) {


	}

	/**
	 * True only when the badge text is non-empty. Visibility is not checked.
	 */
	public static boolean hasNewMessage() {
		boolean hasMessage = false;
		if (community_text_shown_message_no_id != null) {
			String num = community_text_shown_message_no_id.getText()
					.toString();
			if (!TextUtils.isEmpty(num)) {
				hasMessage = true;
			}
		}

		return hasMessage;
	}

	/**
	 * Moves the badge text onto tv and hides the shared badge. tv is hidden when there is no
	 * message.
	 */
	public static void setMessageNoticeOnSelf(TextView tv) {
		if (tv != null) {
			if (hasNewMessage()) {
				tv.setText(community_text_shown_message_no_id.getText());
				tv.setVisibility(View.VISIBLE);
				community_text_shown_message_no_id.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void onResume() {
		// Re-read on every resume so a changed download path reaches DownConfig.savePath.
		savePath=UPreference.getString(this, "downloadPath", "");
		if(TextUtils.isEmpty(savePath)){
			savePath=SystemUtil.getSolranoBasePath(context)+"/solranoDownLoad/";
		}
		DownConfig.savePath=savePath;
		
		Log.v("DownConfig.savePath", "DownConfig.savePath:"+DownConfig.savePath);
		SystemUtil.setActScreemLight(this);
		openClientLog();
		super.onResume();
	}

	private void openClientLog() {	
		LotteryCountTask.addLotteryCount(SystemUtil.getSid(this), 1, UserBean.userid+"");
	}


	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// arg1 is the reply count and arg2 the message count; any other what value is ignored.
			if (msg.what == 1) {
				int rlycount = msg.arg1;
				int msgcount = msg.arg2;

				Log.v("default", "handler msg rlycount" + rlycount);
				noticeMessage(rlycount, msgcount);
			}
		};
	};

	public static void noticeMessage(int rlycount, int msgcount) {
		if (community_text_shown_message_no_id != null) {
			// Either count above zero is enough to show the badge.
			if (rlycount > 0 || msgcount > 0) {
				// the badge stays hidden while the "mine" tab is shown
				if (tabhost != null && tabhost.getCurrentTab() == 2) {
					community_text_shown_message_no_id.setVisibility(View.GONE);
				} else {

					community_text_shown_message_no_id
							.setVisibility(View.VISIBLE);
				}
				// The badge shows the sum of both counts, which hasNewMessage then reads.
				community_text_shown_message_no_id.setText(String.valueOf(rlycount + msgcount));

			} else {
				community_text_shown_message_no_id.setVisibility(View.GONE);
				community_text_shown_message_no_id.setText("");
			}
		}

	}
}
