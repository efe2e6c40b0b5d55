/*
 * Hosts the forum's main screen: a row of four radio tabs built from the static itemList drives a
 * ViewPager whose pages are the matching entries of the static fragmentList, and swiping or
 * tapping keeps tab and page in step. The current forum id and title live in static fields and
 * UPreference. They are loaded in initView and changed by setPhoneParams, or by onResume from the
 * intent when BaseApplication.isChangeForum is set, and reach the pages through fragment
 * arguments. A broadcast receiver passes draft counts through the handler to show or hide the
 * posting-progress badge. onCreate must fill both lists before the tab row or adapter is built.
 */
package com.solrano.sx;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.common.utils.UPreference;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sendtopic.SendingActivity;
import com.solrano.sendtopic.WriteTopicActivity;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.send.SendSizeBroadcastReciver;
import com.solrano.sx.bean.FilterItemInfo;
import com.solrano.sx.bean.UaForumInfo;
import com.solrano.sx.fragment.BaseFragment;
import com.solrano.sx.fragment.CommonUIFragment;
import com.solrano.sx.fragment.LaunchUIFragment;
import com.solrano.sx.fragment.SJFragmentListiner;
import com.solrano.sx.util.SystemUtil;
import com.solrano.sx.util.UpdateSoftVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseFragmentActivity implements
		SJFragmentListiner, OnClickListener {
	private SendSizeBroadcastReciver sendSizeReciver = null;
	

    public static final String ARGUMENTS_NAME = "arg";
	
	private RadioGroup rg_nav_content;
	private LinearLayout rl_nav;
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;
	private int indicatorWidth;
	/**
	 * Shared with the static adapter; forumid goes into each CommonUIFragment's arguments and into
	 * the filter and search intents, and starts from the stored "forumid" preference or 0.
	 */
	public static int forumid = 0, pid;
	/**
	 * Index i of itemList describes tab i and index i of fragmentList is page i; both are static
	 * so the static nested TabFragmentPagerAdapter can read them, and onCreate clears them so a
	 * recreated activity does not append a second set.
	 */
	public static List<FilterItemInfo> itemList = new ArrayList();
	public static List<BaseFragment> fragmentList = new ArrayList();
	private LayoutInflater mInflater;
	private TextView txtphonename,phone_ace_text_post_number_id;
	/**
	 * Page last selected by a swipe or tab change; onResume reloads that page after a forum
	 * switch.
	 */
	int select_id = 0;
	/**
	 * Guards initNavigationHSV so the tab buttons are built once per activity instance.
	 */
	boolean isCreatView = false;
	private View ace_head_btn_filter_id, phone_ace_layou_stwitch_id,phone_ace_layou_post_pr_id,phone_ace_layou_post_pr_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ly);	
		itemList.clear();
		fragmentList.clear();
		// Entries 1 to 3 feed the page arguments in getItem; entry 0 only supplies the first tab
		// label, because page 0 gets no arguments.
		itemList.add(new FilterItemInfo("", "全部", 0, 0,R.drawable.phone_ace_ico_filter_newnote));
		itemList.add(new FilterItemInfo("", "新帖", 5, 1,R.drawable.phone_ace_ico_filter_newnote));
		itemList.add(new FilterItemInfo("", "宝典", 1, 6,R.drawable.phone_ace_ico_filter_valuable));
		itemList.add(new FilterItemInfo("", "问答", 2, 6,R.drawable.phone_ace_ico_filter_answers));
		// Page 0 is a LaunchUIFragment and pages 1 to 3 are CommonUIFragments configured from
		// itemList.
		fragmentList.add(new LaunchUIFragment());
		fragmentList.add(new CommonUIFragment());
		fragmentList.add(new CommonUIFragment());
		fragmentList.add(new CommonUIFragment());
		// Order matters: views must be found before initView builds the tabs and adapter, and
		// initEvent wires views that initView looks up.
		findViewById();
		initView();
		setListener();
		initData();
		initEvent();
		
		// The flag is cleared after the check, so later MainActivity instances skip it until
		// something sets it again.
		if (BaseApplication.CheckUpdate) {
			checkUpdate();
			BaseApplication.CheckUpdate = false;
		}

	}
	UpdateSoftVersion updatesoft;
	
	private void setListener() {
		// mViewPager滑动监听，设置rg_nav_content的单选状态
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {//滑动后的状态改变其他相对的东西（比如tab的切换）
						if (null != rg_nav_content
								&& rg_nav_content.getChildCount() > position) {
							((RadioButton) rg_nav_content.getChildAt(position)).performClick();
							fragmentList.get(position).showView();
							select_id = position;
							Log.e("uu", select_id + "=" + position); 
						}
					}
					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {

					}
					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

		// rg_nav_content内的item点击监听，切换到对应页面
		rg_nav_content.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the child index because initNavigationHSV set each button's id to
				// its position; passing false makes a tab tap jump straight to the page without
				// scrolling.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					mViewPager.setCurrentItem(checkedId, false);
				}
			}
		});
	}

	@Override
	public void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Quarter of the width left after 46 dp, minus 20 dp; for example, with a 1080 px screen
		// and dip2px giving 138 and 60, (1080 - 138) / 4 = 235 after integer division, and 235 -
		// 60 = 175.
		indicatorWidth = (dm.widthPixels - SystemUtil.dip2px(act, 46)) / 4
				- SystemUtil.dip2px(act, 20);
		Log.v("uu", "rd 宽度：" + indicatorWidth);
		// mInflater must be set before initNavigationHSV, which inflates each tab button with it.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		initNavigationHSV();
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// Registered here and unregistered in onDestroy.
		registerSendSizeReceiver();
		initLogin();
		// Falls back to forum 0 and an empty title when nothing was stored; the keys match those
		// written by setPhoneParams and onResume.
		forumid = UPreference.getInt(act, "forumid", 0);
		title = UPreference.getString(this, "forumtitle", "");
		Log.v("forumid", forumid + "   " + title);
		
		phone_ace_layou_post_pr_layout = findViewById(R.id.phone_ace_layou_post_pr_layout);
		phone_ace_text_post_number_id = (TextView)findViewById(R.id.phone_ace_text_post_number_id);
		// The posting-progress badge starts hidden until showpostprocess gets a positive draft
		// count.
		phone_ace_layou_post_pr_layout.setVisibility(View.GONE);
		phone_ace_text_post_number_id.setVisibility(View.GONE);
		
		
		ace_head_btn_filter_id = findViewById(R.id.ace_head_btn_filter_id);
		txtphonename = (TextView) findViewById(R.id.include_head_btn_swtich_phone_type);
		// Default label; initData replaces it with the stored title when that title is non-empty.
		txtphonename.setText("安卓论坛");
		phone_ace_layou_stwitch_id = findViewById(R.id.phone_ace_layou_stwitch_id);
		phone_ace_layou_post_pr_id = findViewById(R.id.phone_ace_layou_post_pr_id);
	}

	@Override
	protected void initData() {
		if(!TextUtils.isEmpty(title))
		txtphonename.setText(title);
		super.initData();
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.include_bottom_btn_release).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting needs a logged-in user; the forum passed on is
				// BaseApplication.currentForumId, not this class's forumid.
				if((new LoginHelper(act)).isLogin(1)){
					Intent intent = new Intent(act, WriteTopicActivity.class);
					intent.putExtra("userid", UserBean.userid);
					intent.putExtra("forumid", BaseApplication.currentForumId);
					startActivity(intent);
				}
			}
		});
		ace_head_btn_filter_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(act, FilterAct.class);
				intent.putExtra("forumid", forumid);
				startActivity(intent);
			}
		});
		phone_ace_layou_stwitch_id.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, ForumListSpecialAct.class);
				startActivity(intent);
			}
		});
		phone_ace_layou_post_pr_id.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent= new Intent(act, SendingActivity.class);
				startActivity(intent);
			}
		});
		// Search is handled by this activity's own onClick.
		findViewById(R.id.id_td_search).setOnClickListener(this);
		super.initEvent();
	}
	//动态创建RadioButton
	private void initNavigationHSV() {
		if(!isCreatView) {
			isCreatView = true;
			rg_nav_content.removeAllViews();
			int size = itemList.size();
			for (int i = 0; i < size; i++) {
				FilterItemInfo item = itemList.get(i);
				RadioButton rb = (RadioButton) mInflater.inflate(
						R.layout.nav_radiogroup_item, null);
				// The id equals the index so onCheckedChanged can pass it straight to
				// setCurrentItem.
				rb.setId(i);
				rb.setText(item.title);
				// Zero width with weight 1 gives every tab an equal share of the row.
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.weight=1f;
				rb.setLayoutParams(lp);
				if (i == 0) {
					rb.setChecked(true);
				}
				rg_nav_content.addView(rb);
			}
		}
	}

	private void findViewById() {
		rl_nav = (LinearLayout) findViewById(R.id.rl_nav);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		// A limit of 3 with four pages keeps every page alive, so swiping back does not rebuild a
		// fragment.
		mViewPager.setOffscreenPageLimit(3);
	}

	/**
	 * Hands out the prebuilt fragments from fragmentList instead of creating new ones;
	 * FragmentPagerAdapter calls getItem only for a fragment not yet in the manager, so the
	 * forumid packed into a page's arguments is the one current at that first call and later forum
	 * changes are not written back into them.
	 */
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		Map<Integer, BaseFragment> map = new HashMap<Integer, BaseFragment>();
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			BaseFragment ft = fragmentList.get(position);
			Log.v("yy", "TabFragmentPagerAdapter :: " +ft+"   -"+position);
			switch (position) {
			case 0:
				break;
			default: {
				FilterItemInfo item = itemList.get(position);
				Bundle args = new Bundle();
				args.putInt("forumid", forumid);
				args.putString("title", item.title);
				args.putInt("category", item.category);
				args.putInt("typeid", item.keyid);
				// Page 1 gets no "bibleanswer" entry, while pages 2 and 3 get it with the same
				// keyid as "typeid".
				if(position != 1){
					args.putInt("bibleanswer", item.keyid);
				}
				// The title is stored a second time under ARGUMENTS_NAME, "arg".
				args.putString(ARGUMENTS_NAME, item.title);
				ft.setArguments(args);
			}
				break;
			}
			return ft;
		}
		@Override
		public int getCount() {
			// One page per itemList entry, four after onCreate.
			return itemList.size();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void done(Object obj) {}
	@Override
	public void doSave(Article obj) {}
	@Override
	public void doSend(Article obj) {}
	
	//fragment全局 控制草稿体数量更新小红点
	
	private Handler handler=new Handler(){
		// Only what 100 is handled: with arg1 2 the message is just logged, otherwise obj must be
		// an Integer draft count, which showpostprocess turns into badge visibility; this handler
		// is given to SendSizeBroadcastReciver in registerSendSizeReceiver.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what==100) {
				Log.v("post", (msg.obj==null?"null":msg.obj.toString()));
				if (msg.arg1==2) {
				}else {
					int num = (Integer) msg.obj;
					Log.v(HXY, "当前发帖数量:"+num);
					showpostprocess(num);
				}
			}
		};
	};

	/**
	 * A positive count shows the badge with empty text, zero hides it, and a negative count leaves
	 * it as it was.
	 */
	private void showpostprocess(int num){

		if (num>0) {
			Log.v("uu", "showpostprocess显示num");
			phone_ace_layou_post_pr_layout.setVisibility(View.VISIBLE);
			phone_ace_text_post_number_id.setText("");
			phone_ace_text_post_number_id.setVisibility(View.VISIBLE);
		}else if (num==0) {
			phone_ace_text_post_number_id.setText("");
			phone_ace_text_post_number_id.setVisibility(View.GONE);
			phone_ace_layou_post_pr_layout.setVisibility(View.GONE);
			Log.v("uu", "showpostprocess隐藏num");
		} 
	}

	
	/**
	 * The receiver hears only the com.solrano.action.broad.sendsize.yy action and reports to the
	 * handler above.
	 */
	public void registerSendSizeReceiver() {
		sendSizeReciver=new SendSizeBroadcastReciver(handler);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solrano.action.broad.sendsize.yy");
		registerReceiver(sendSizeReciver, intentFilter);
	}
	
	
	
	/**
	 * The instance is kept so onResume can register its broadcast and onDestroy can cancel it.
	 */
	private void checkUpdate() {
		updatesoft = new UpdateSoftVersion(act, true);
		updatesoft.check(0);
	}
	@Override
	protected void onDestroy() {
		if (sendSizeReciver!=null) {
			unregisterReceiver(sendSizeReciver);
		}
		try {
			if (updatesoft!=null)
				updatesoft.cancelBrocast();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		super.onDestroy();
	}
	


	private String title;


	@Override
	public void setPhoneParams(UaForumInfo info) {
		pid = info.pid;
		forumid = info.forumid;
		title = info.forumname;
		txtphonename.setText(title);
		UPreference.putInt(this, "forumid", forumid);
		UPreference.putString(this, "forumtitle", title);
		UPreference.putInt(this, "pid", pid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_td_search:
			Intent intent=new Intent();
			intent.putExtra("forumid", forumid);
			intent.putExtra("type", 2);
			intent.setClass(context, SearchAct.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}	
	@Override
	protected void onResume() {
		if (updatesoft!=null)
			updatesoft.registBrocast();
		// A forum switch made elsewhere is picked up here: the intent's forum replaces the current
		// one and is stored, the header is refreshed and the last selected page reloads; clearing
		// the flag makes this run once per switch.
		if(BaseApplication.isChangeForum) {
			initIntentData();
			UPreference.putInt(this, "forumid", forumid);
			UPreference.putString(this, "forumtitle", title);
			SystemUtil.isNetworkAvilable(context);
			initData();
			BaseApplication.isChangeForum = false;
			try {
				Log.v("uu", "切换重新刷新对应页面    "+select_id);
				fragmentList.get(select_id).showView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Drafts still pending in SendingActivity.articleList_caogao force the badge on; any
			// exception is ignored so resume goes on.
			if (SendingActivity.articleList_caogao.size()>0) {
				showpostprocess(1);
			} 
		} catch (Exception e) {
		}
		
		super.onResume();
	}
	private void initIntentData() {
		// Missing extras give forum 0 and a null title; initData then keeps the previous label,
		// since TextUtils.isEmpty treats null as empty.
		Intent intent = BaseApplication.buildIntent(getIntent());
		forumid = intent.getIntExtra("forumid", 0);
		title = intent.getStringExtra("title");
	}

}
