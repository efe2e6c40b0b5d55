/*
 * Shows a paged forum list like ForumListAct, but it takes its title and ppid from a stored
 * "name|ppid" string instead of from intent extras. It also shows the forum returned by
 * SetUp.getUaForumid and offers a button that opens DefaultAct to pick a different forum. Pages
 * are loaded by read() through ForumListTask, and a scroll listener asks for the next page. The
 * flags isreading, isover and pageindex are shared between these parts. On the first successful
 * page only, a fixed forum entry is put at the top of the list before the adapter is created.
 */
package com.solrano.sx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sjgslib.bean.ForumBean;
import com.solrano.sjgslib.cache.ForumAdo;
import com.solrano.sjgslib.pagebean.ForumListPageBean;
import com.solrano.sx.adapter.ForumAdapter;
import com.solrano.sx.bean.UaForumInfo;
import com.solrano.sx.task.ForumListTask;
import com.solrano.sx.util.CIM;
import com.solrano.sx.util.Msg;
import com.solrano.sx.util.SetUp;
import com.solrano.sx.util.SystemUtil;

public class ForumListSpecialAct extends BaseActivity{
	// 定义控件
	private View bottomview;
	private View clear_history_layout;
	private ListView listview;
	private ForumAdapter adapter;
	private TextView ace_text_phone_type_id;
	private View ace_btn_stwitch_type_id;
	/**
	 * Read in initData and read again by the switch button's click handler, so the button passes
	 * along whatever forum was loaded at startup.
	 */
	private UaForumInfo foruminfo;

	// 定义数据
	private String title;
	private int ppid;
	private int typeid;
	private boolean isreading = false;
	private boolean isover = false;
	private int pageindex = 1;
	private View phone_ace_hislist_clear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_ace_list_b2_special);
		backkeyExit = false;
		initView();			// 初始化视图
		initEvent();	// 注册事件
		initData();	// 初始化数据
	}

	protected void initView() {
		super.initView();

		try {
			// 格式: 名称|ppid
			String headString = SystemUtil.getFourmName(this);
			// The stored string is expected as "name|ppid"; for example, "Forum|12" gives the
			// title "Forum" and ppid 12.
			String[] array = headString.split("\\|");
			// A string with no "|" gives a single element, so reading array[1] here throws and the
			// catch below uses the fallback forum. A null string or a ppid that is not a number
			// also ends in the catch.
			System.out.println(array.length + "----" + array[0] + "=" + array[1]);
			// With more than one separator, such as "a|b|c", the length is not 2 and the fallback
			// forum is used.
			if (array.length == 2) {
				setForum(array[0], Integer.parseInt(array[1]), 0);
			}else {
				setForum("三星", 10, 0);
			}
		} catch (Exception e) {
			setForum("三星", 10, 0);
			e.printStackTrace();
		}

		listview = (ListView) findViewById(R.id.phone_ace_list_b2_public_id);
		bottomview = setBottomView(listview);
		phone_ace_hislist_clear = findViewById(R.id.phone_ace_hislist_clear);
		if(typeid == 2)
		{
			phone_ace_hislist_clear.setVisibility(View.VISIBLE);
		}
		Log.v("te", "title:"+title+" | ppid:"+ppid+" | typeid:"+typeid);
		clear_history_layout = findViewById(R.id.clear_history_layout);
		initPool();
		ace_text_phone_type_id = (TextView) findViewById(R.id.ace_text_phone_type_id);
		ace_btn_stwitch_type_id = findViewById(R.id.ace_btn_stwitch_type_id);
	}

	/**
	 * The only place title, ppid and typeid are assigned; each of them feeds the header or the
	 * task built in read().
	 */
	private void setForum(String title, int ppid, int typeid) {
		this.title = title;
		this.ppid = ppid;
		this.typeid = typeid;
	}

	protected void initEvent() {
		super.initEvent();

		ace_btn_stwitch_type_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The forum's extras are added only when foruminfo was found; without them
				// getExtras() returns null, and null is what gets stored in
				// BaseApplication.bundles.
				Intent intent = new Intent(context, DefaultAct.class);

				if (foruminfo != null) {
					intent.putExtra("forumid", foruminfo.forumid);
					intent.putExtra("title", foruminfo.forumname);
					intent.putExtra("forumname", foruminfo.forumname);
					intent.putExtra("pid", foruminfo.pid);
					Log.v("pid", "pid:"+foruminfo.pid +"  forumid:"+ foruminfo.forumid);
				}

				// The extras and the isChangeForum flag are written to shared application state
				// before DefaultAct starts.
				BaseApplication.bundles = intent.getExtras();
				BaseApplication.isChangeForum = true;

				startActivity(intent);
			}
		});

		if(typeid == 2)
		{
			if(clear_history_layout != null)
			{
				clear_history_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final DialogBox dialogbox=new DialogBox(act, "亲,确定要清空访问记录吗?");
						dialogbox.setListener(new DialogBox.OnDialogBoxButtonClick() {
							public void onOk() {
								new ForumAdo(context).delVisitRecord(0);
								listview.setVisibility(View.GONE);
								showError(R.string.ace_text_sorry_nothing_visit, true);
								Msg.show(context, "记录清空成功");
								dialogbox.dialogMiss();
							}
							public void onCancel() {
								dialogbox.dialogMiss();
							}
						});
					}
				});
			}
		}
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					CIM.from(context).UnLock(listview);
					// The bottom is reached when the last visible index equals count minus one;
					// pageindex then advances before read(), and onOver rolls it back if that page
					// fails.
					if(view.getLastVisiblePosition() == view.getCount()-1){  
						//滚动到了最底部,可以读取数据了
						Log.v(HXY, "滚动到了最底部,可以读取数据了");
						if(!isreading){
							pageindex++;
							read();
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// CIM is locked while the list moves and unlocked with the list at rest.
					CIM.from(context).Lock();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					CIM.from(context).Lock();
					break;
				}
			}
		});
		setClickErrorLayoutListener(new BaseActivity.ClickErrorLayout() {
			@Override
			public void onClick() {
				read();
			}
		});
	}

	protected void initData() {
		super.initData();

		if(headtitle!=null && !TextUtils.isEmpty(title)){
			headtitle.setText(title);
		}
		// Loaded before read(), so the label and the switch button both have the forum in hand
		// before the first page arrives.
		foruminfo = SetUp.getUaForumid(context);
		if(foruminfo != null)
		{
			ace_text_phone_type_id.setText(foruminfo.forumname);
		}
		else
		{
			ace_text_phone_type_id.setText("暂无信息");
		}
		read();
	}

	private void showLoading(){
		Msg.showdialog(act, "正在加载中...");
	}
	private void hideLoading(){
		Msg.hideDialog();
	}
	private void loadOver(){
		isover=true;
	}
	private void read() {
		if(!isreading){
			// Only the first page checks the network and shows the blocking dialog; returning here
			// leaves isreading false, so a retry from the error layout works.
			if(pageindex==1){ 
				if (typeid != 2 && !SystemUtil.isNetworkAvilable(context)) {
					showError(R.string.public_text_no_network, true, R.drawable.leuxn_ico_wifi_gray);
					return;
				}
				showLoading();
			}
			// Set before the task starts, so no second request can start while this one runs.
			isreading=true;
			ForumListTask task=new ForumListTask(act);
			task.setContext(context).setType(typeid).setPpid(ppid).setPage(pageindex);
			task.setListener(new ForumListTask.ForumListListener() {
				@Override
				public void onOver(ForumListPageBean result) {
					if(result != null && typeid == 2 && pageindex == 1 && (result.list != null && result.list.size() == 0))
					{
						//空的浏览记录
						showError(R.string.ace_text_sorry_nothing_visit, true,R.drawable.phone_ace_img_no_visit_record);
						if(clear_history_layout != null)
						{
							clear_history_layout.setVisibility(View.GONE);
						}
					}
					else
					{
						if(result!=null && result.errortype>0){
							if(pageindex==1){ 	//首次加载，显示读取错误信息
								showError(result.msg, false);
							}else{
								Msg.show(context, result.msg);
							}
						}else if(result!=null){
							// The pinned entry is inserted only while the adapter is still null,
							// which means only on the first successful page; later pages are
							// appended without it.
							if(adapter==null){
								// 列表首位固定插入一个论坛条目
								ForumBean info = new ForumBean();
								info.forumid = HomeAct.DefaultForumId;
								info.forumname = "安卓论坛";
								info.online = 17590;
								info.topiccount = 167492;
								// The entry goes into result.list itself, which becomes the
								// adapter's list, so it sits at index 0 ahead of the fetched
								// forums.
								result.list.add(0, info);
								adapter=new ForumAdapter(context, typeid);
								adapter.setList(result.list);
								listview.setAdapter(adapter);
							}else{
								adapter.add(result.list);
								adapter.update();
							}

							// The last page is the total divided by the page size, rounded up; the
							// pinned entry is not counted. For example, a total of 45 at 20 per
							// page ends the paging after page 3.
							if(pageindex>=Math.ceil((double)result.total/result.pagesize)){
								loadOver();
							}
							listview.setVisibility(View.VISIBLE);
						}
					}
					// A later page that failed is asked for again at the next scroll to the bottom.
					if(pageindex>1 && (result==null || result.errortype>0)) pageindex--;
					// Once isover is set, isreading stays true, so no further page is ever
					// requested.
					if(!isover){
						isreading=false;
					}
					hideLoading();
					SystemUtil.hideListViewBottom(listview, bottomview);
				}
			});
			SystemUtil.showListViewBottom(listview, bottomview);
			task.exec();
		}
	}
}
