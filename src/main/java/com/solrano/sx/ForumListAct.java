/*
 * Shows a paged forum list whose pages are fetched one at a time by ForumListTask. The list, title
 * and mode come from the intent extras "title", "ppid" and "typeid". read() asks for the page in
 * pageindex, and the task's onOver callback either fills a new ForumAdapter or appends to it. A
 * scroll listener asks for the next page each time the list stops at its last row. The flags
 * isreading and isover are shared by read(), the scroll listener and onOver, and together they
 * stop overlapping requests and end the paging.
 */
package com.solrano.sx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solrano.sjgslib.cache.ForumAdo;
import com.solrano.sjgslib.pagebean.ForumListPageBean;
import com.solrano.sx.adapter.ForumAdapter;
import com.solrano.sx.task.ForumListTask;
import com.solrano.sx.util.CIM;
import com.solrano.sx.util.Msg;
import com.solrano.sx.util.SystemUtil;

public class ForumListAct extends BaseActivity{
	private String title;
	/**
	 * Both values default to 0 when the extra is missing, and both go unchanged into every
	 * ForumListTask; typeid 2 also turns on the visit-history clearing controls.
	 */
	private int ppid;
	private int typeid;
	
	private View bottomview;
	private View clear_history_layout;
	private View phone_ace_hislist_clear;
	private ListView listview;
	private ForumAdapter adapter;
	/**
	 * isreading is true while a request is in flight, and stays true for good once isover is set,
	 * which blocks any further page requests.
	 */
	private boolean isreading=false;
	private boolean isover=false;
	/**
	 * One-based number of the page to request next; it moves up before a fetch and back down when
	 * a later page fails.
	 */
	private int pageindex=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_ace_list_b2);
		backkeyExit=false;
		initView();
		initEvent();
		initData();
	}
	
	protected void initView() {
		super.initView();
		Intent intent=this.getIntent();
		title=intent.getStringExtra("title");
		ppid=intent.getIntExtra("ppid", 0);
		typeid=intent.getIntExtra("typeid", 0);
		listview=(ListView) findViewById(R.id.phone_ace_list_b2_public_id);

		bottomview=setBottomView(listview);
		phone_ace_hislist_clear = findViewById(R.id.phone_ace_hislist_clear);
		// Only typeid 2 shows the clear control; in every other mode it keeps its layout
		// visibility.
		if(typeid == 2)
		{
			phone_ace_hislist_clear.setVisibility(View.VISIBLE);
		}
		Log.v("te", "title:"+title+" | ppid:"+ppid+" | typeid:"+typeid);
		clear_history_layout = findViewById(R.id.clear_history_layout);
		initPool();
	}
	
	protected void initEvent() {
		super.initEvent();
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
								// After the records are deleted, the list is hidden and the
								// empty-history message is shown directly, with no reload through
								// read().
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
					// for example, with 20 rows the last visible position must be 19.
					if(view.getLastVisiblePosition() == view.getCount()-1){  
						//滚动到了最底部,可以读取数据了
						Log.v(HXY, "滚动到了最底部,可以读取数据了");
						// pageindex is advanced before read() so the task asks for the next page;
						// onOver rolls it back if that page fails.
						if(!isreading){
							pageindex++;
							read();
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// CIM is locked while the list is being flung or dragged, and unlocked with
					// the list once it comes to rest.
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
				// A retry requests the current pageindex again without changing it.
				read();
			}
		});
	}

	protected void initData() {
		super.initData();
		if(headtitle!=null && !TextUtils.isEmpty(title)){
			headtitle.setText(title);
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
			if(pageindex==1){ 
				// Only the first page checks the network, and typeid 2 skips the check; returning
				// here leaves isreading false, so the error layout's retry can call read() again.
				if (typeid != 2 && !SystemUtil.isNetworkAvilable(context)) {
					showError(R.string.public_text_no_network, true, R.drawable.leuxn_ico_wifi_gray);
					return;
				}
				// The blocking dialog appears only for the first page; later pages rely on the
				// list footer shown below.
				showLoading();
			}
			// Set before the task starts, so scroll events during the request cannot start a
			// second one.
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
						// Any errortype above 0 counts as a failure: the first page shows it in
						// the error layout, and later pages show a short message instead.
						if(result!=null && result.errortype>0){
							if(pageindex==1){ 	//首次加载，显示读取错误信息
								showError(result.msg, false);
							}else{
								Msg.show(context, result.msg);
							}
						}else if(result!=null){
							// The first successful page creates the adapter, and every later page
							// is appended to it.
							if(adapter==null){
								adapter=new ForumAdapter(context, typeid);
								adapter.setList(result.list);
								listview.setAdapter(adapter);
							}else{
								adapter.add(result.list);
								adapter.update();
							}
							
							// The last page is the total divided by the page size, rounded up; for
							// example, a total of 45 at 20 per page gives 3, so loading page 3
							// ends the paging.
							if(pageindex>=Math.ceil((double)result.total/result.pagesize)){
								loadOver();
							}
							listview.setVisibility(View.VISIBLE);
						}
					}
					// A later page that failed is asked for again at the next scroll to the bottom.
					if(pageindex>1 && (result==null || result.errortype>0)) pageindex--;
					// After the last page, isreading is deliberately left true, so neither the
					// scroll listener nor read() fetches again.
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
