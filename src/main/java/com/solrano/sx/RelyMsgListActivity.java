/*
 * Lists reply notifications for the current user and lets each one be opened or answered. read()
 * fetches a page from NoticeCenterOperate on a background CommonTask, reverses it, caches it
 * through RlyPushBeanAdo and appends it to topicList, which MsgAdapter displays. Pull-to-refresh
 * instead queries that local cache relative to the first row's replyid and hands the rows to the
 * adapter. A CLICK_ITEM message on the handler opens a two-choice dialog; the reply choice starts
 * an editor for request code 100, and its returned text is posted with PostReplyTask.
 */
package com.solrano.sx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserBean;
import com.solrano.sx.task.PullToRefreshTask;
import com.solrano.sx.task.PullToRefreshTask.PullToRefreshWork;
import com.solrano.lexunspecalwindow.customerview.BottomLinearLayout;
import com.solrano.sendtopic.fragment.dialog.SelectPicDialogFragment;
import com.solrano.sx.task.CommonTask;
import com.solrano.sx.task.OnTaskListener;
import com.solrano.sjgslib.bean.RlyPushBean;
import com.solrano.sjgslib.data.GoodResourceOperate;
import com.solrano.sjgslib.data.NoticeCenterOperate;
import com.solrano.sjgslib.pagebean.RlyListPageBean;
import com.solrano.sjgslib.pagebean.WriteRlyPageBean;
import com.solrano.sx.adapter.MsgAdapter;
import com.solrano.sx.db.RlyPushBeanAdo;
import com.solrano.sx.task.PostReplyTask;
import com.solrano.sx.util.CIM;
import com.solrano.sx.util.Msg;
import com.solrano.sx.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unchecked")
public class RelyMsgListActivity extends BaseFragmentActivity implements OnClickListener{

	String TAG = "RelyMsgListActivity";
	/**
	 * Rows per request, used both for the server page and for the local cache query.
	 */
	final int PAGE_SIZE = 15;
	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	BottomLinearLayout bottomview;
	MsgAdapter adapter;
	
	/**
	 * 1-based number of the next server page; it only advances after a non-empty page arrives, so
	 * an empty or failed fetch asks for the same page again.
	 */
	int page = 1;
	int activity_id = 9;//回帖通知
	List<RlyPushBean> topicList = new ArrayList<RlyPushBean>();
	
	LinearLayout id_empty_list_ly;
	
	
	GoodResourceOperate goodResOperate = new GoodResourceOperate(this);
	
	/**
	 * Set in onTaskStart and cleared in onTaskOver, so read() ignores calls while a load is
	 * running.
	 */
	boolean isreading = false;
	NoticeCenterOperate noticeCenterOperate;
	
	 // 公共线程池
    protected  ExecutorService pool;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_resources_his_b5_1);
		// The pool must exist before initData, because the adapter is built with it.
		initPool(3);
		
		// initView must run before initData, which sets the adapter on listView and shows its
		// footer.
		initView();
		noticeCenterOperate = new NoticeCenterOperate(this);
		initData();
		initEvent(); 
		backkeyExit = false;
	}
	
	@Override
	protected void initPool(int size){
		// Fixed pool of size threads. Because the LinkedBlockingQueue is unbounded, tasks wait in
		// the queue instead of being rejected while the executor runs; the discard-oldest policy
		// only acts after shutdown, where it drops the task.
		pool = new ThreadPoolExecutor(size, size,
				0, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue(),
				new ThreadPoolExecutor.DiscardOldestPolicy()
				);
	}
	
	@Override
	public void initView() {
		super.initView();
		pullToRefreshListView =  (PullToRefreshListView)findViewById(R.id.good_resources_his_list_id);
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						PullToRefreshTask  pullTask = new PullToRefreshTask(RelyMsgListActivity.this);
						pullTask.setContext(RelyMsgListActivity.this).setPullToRefreshListView(pullToRefreshListView); 
						pullTask.setListener(new PullToRefreshWork() {
							   List<RlyPushBean> tmplist;
							   @Override
							   public void onCompleted() {
							    // Clears the flag so that a later read() is not blocked.
							    isreading = false;
							    if(tmplist!=null){
							     for(RlyPushBean temp:tmplist){
							     // Each cached row is handed to addPre in the order the store
							     // returned it; nothing happens if the query produced null.
							     adapter.addPre(temp);
							     }
							     adapter.notifyDataSetChanged();
							    }
							   }
							   @Override
							   public void doWorking() {						
								   Log.v(TAG,"onTaskDo   page:"+page+"  --forumid");	
								   RlyPushBeanAdo rlyAdo= new RlyPushBeanAdo(act);
								   // 0 when the list is empty; otherwise the first row's replyid,
								   // e.g. a first row with replyid 500 gives getList(userid, 0,
								   // 15, 500).
								   long minmsgid=0;
								   if(topicList.size()>0){
										RlyPushBean b= topicList.get(0);
										if(b!=null){
											minmsgid=b.replyid;
										}
									}									   					
								   tmplist = rlyAdo.getList(UserBean.userid, 0, PAGE_SIZE, minmsgid);
									Log.v(TAG,"onTaskDo   getList:"+(tmplist!=null?tmplist.size():"tmplist  is null")+" ====" +minmsgid+"|"+UserBean.userid);
							   }
						 }).exec();
						
					}
				});
		
		
		// The inner ListView is what receives the footer, adapter and scroll listener.
		listView = pullToRefreshListView.getRefreshableView();
		
		bottomview = setBottomView(listView);
	}
	
	final static public int CLICK_ITEM=10;
	/**
	 * Created on the thread that builds the activity, so showSelectDialog runs there when the
	 * adapter sends CLICK_ITEM with the RlyPushBean as msg.obj.
	 */
	Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 switch (msg.what) {
				 case CLICK_ITEM:
				     RlyPushBean info = (RlyPushBean)msg.obj;
				     showSelectDialog(info);
				  break;
			}
		}
	}; 

	@Override
	public void initData() {
		super.initData();
		setHeadtitle("回贴通知");
		// Starts the first page load; onTaskOver uses adapter, which is assigned right after this
		// call on the same thread.
		read(false);
		// The adapter gets the same topicList instance, so rows added in onTaskOver show up after
		// notifyDataSetChanged.
		adapter = new MsgAdapter(this,topicList,pool);
		adapter.setHandle(handle);
		listView.setAdapter(adapter);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// 表示停住的时候
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						// 这里就发现到了最底部
						startLoadImgs();
						Log.v(TAG, "滚到了最底部,可以读取数据了");
					}
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					// 滚动时
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * 设置bottomview
	 */
	@Override
	public BottomLinearLayout setBottomView(ListView listview)
	{
		// Returns null when listview is null or when inflating or adding the footer throws, since
		// the exception is swallowed.
		BottomLinearLayout bottomview = null;
		if(listview != null)
			try
			{
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				bottomview = (BottomLinearLayout)inflater.inflate(R.layout.flea_market_loading,null);
				bottomview.showBottomNext(null);	//显示尾部
				listview.addFooterView(bottomview);
			}
			catch(Exception e)
			{}
		return bottomview;
	}
	
	public void read(final boolean ispullRefresh)
	{
		if(!isreading)
		{
			
			Log.v(TAG,"read   page:"+page);
			// Shows the footer's loading state; onTaskOver hides it whether or not rows arrived.
			SystemUtil.showListViewBottom(listView,bottomview);
			new CommonTask().setListener(new OnTaskListener() {
				List<RlyPushBean> rlylist;
				@Override
				public void onTaskStart() {
					isreading=true;
				}
				
				@Override
				public void onTaskOver(Object val) {
					isreading=false;
					
					if(rlylist != null && rlylist.size()>0)
					{
						topicList.addAll(rlylist);
						// page still holds the number just loaded, so automatic image loading is
						// on only for page 1.
						if(page>=2){
							adapter.setAutoLoadFirstPageImgs(false);
						}else{
							adapter.setAutoLoadFirstPageImgs(true);
						}
						page++;
						adapter.notifyDataSetChanged();		
						
						if(listView!=null)
						listView.setSelection(adapter.getCount()-1);
					}
					
					SystemUtil.hideListViewBottom(listView,bottomview);
				}
				
				@Override
				public void onTaskDo() {
					Log.v(TAG,"dowork");
					// Runs on the task's background thread with the current page and PAGE_SIZE.
					RlyListPageBean bean =noticeCenterOperate.GetRlyNoteicList(page, PAGE_SIZE, 0);
					if(bean != null)
						Log.v(TAG,"msg:"+bean.errortype+"--"+bean.msg);
					if(bean != null && bean.errortype==0 && bean.rlylist != null && bean.rlylist.size()>0 ){
						rlylist = new ArrayList<RlyPushBean>();
						int size = bean.rlylist.size();
						// Reverses the page, e.g. [a, b, c] from the server becomes [c, b, a].
						for(int i=size-1;i>=0;i--){
							rlylist.add(bean.rlylist.get(i));
						}		
						Log.v(TAG,"回帖通知  size--"+rlylist.size());
					}else{
						Log.v(TAG,"msg: no data");
					}   		
				    // Caches only non-empty pages; these cached rows are what pull-to-refresh
				    // reads back.
				    if(rlylist!=null){
				     RlyPushBeanAdo rlyAdo= new RlyPushBeanAdo(act);
				     rlyAdo.insertList(rlylist);
				    }
				}
			}
			).execute();
		}
	}
	
	public void showEmptyLayout(boolean isshow,String text)
	{
	}
		
	@Override
	public void onClick(View v) {
	}
	
	private void startLoadImgs(){
		try{
			// Restore is called before the adapter loads images for the rows currently visible;
			// any exception is printed and ignored.
			CIM.from(context).Restore();
			if(adapter!=null){
				System.out.println("----------onscrool后-----------开始加载图片-----------------");
				adapter.startLoadLimitItems(listView);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	SelectPicDialogFragment picDialogFragment;
	final String Sel_Dialog = "SelectPicDialogFragment";
    /**
     * Each listener first dismisses and clears picDialogFragment, so a new dialog can be built on
     * the next click.
     */
    void showSelectDialog(final RlyPushBean info){
    	OnClickListener replyListener = new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				if(picDialogFragment != null){
					picDialogFragment.dismiss();
					picDialogFragment = null;
			    }
				// When the login check fails, the click does nothing beyond closing the dialog.
				if(initLogin().isLogin(1))
				{
					Intent intent=new Intent(context, SendRefReplyAct.class);
					// Both ids are narrowed to int; request code 100 is the one onActivityResult
					// handles.
					intent.putExtra("rlyid",(int)info.replyid);
					intent.putExtra("topicid",(int)info.topicid);
			    startActivityForResult(intent, 100);// 带回调
				}else{
					
				}
			}};
		OnClickListener viewTopicListener = new OnClickListener(){
			@Override
			public void onClick(View v){
				if(picDialogFragment != null){
					picDialogFragment.dismiss();
					picDialogFragment = null;
			    }
				
				Intent intent=new Intent(RelyMsgListActivity.this, DetailAct.class);
				intent.putExtra("topicid",(int)info.topicid);
				intent.putExtra("from",1);
				startActivity(intent);
				}};
		
		// The fade transition applies to showing the dialog under the tag in Sel_Dialog.
		FragmentManager fragmentManager = this.act.getSupportFragmentManager();
		picDialogFragment = new SelectPicDialogFragment().setItemText("查看原帖","回复", null)
				.setOpt(replyListener, viewTopicListener);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		picDialogFragment.show(transaction, Sel_Dialog);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	System.out.println("requestCode : " + requestCode);

    	// A reply is posted only for RESULT_OK, request code 100, non-null data and non-empty msg;
    	// a missing rlyid or topicid reads as 0.
    	if(resultCode == RESULT_OK) {
    		switch(requestCode) {
    		case 100:
    			if(data != null){
    				String msg = data.getStringExtra("msg");
    				int refid=data.getIntExtra("rlyid", 0);  //各自的评论ID 
    			    int topicid = data.getIntExtra("topicid", 0);//主贴ID
    		        Log.v(TAG,msg+"--"+topicid+"|"+refid);
    		    if (!TextUtils.isEmpty(msg)) {
    						sendReply(msg,refid,topicid);//topicid由之前传递过来的topicid赋值
    					}
    			}
    			break;
    		}
    	}
    }
    
    public void sendReply(String msg, int refid,final int topicid) {
		if (TextUtils.isEmpty(msg)) {
			Msg.show(act, "请填写回复内容");
			return;
		}
		// The progress dialog stays until onOver calls hideDialog.
		Msg.showdialog(act, "正在发表评论,请稍后...");
		PostReplyTask task = new PostReplyTask(act);
		// The chain ends with setRefid(refid), the comment id returned by the editor.
		task.setContext(act).setRefid(0).setTopicid(topicid).setMessage(msg)
				.setRefid(refid);
		task.setListener(new PostReplyTask.PostReplyOver() {
			@Override
			public void onOver(WriteRlyPageBean result) {
				Msg.hideDialog();
				// Success means a positive rlyid: a toast, then the topic opens with from=1. The
				// error check below runs separately and shows the server's message when errortype
				// is positive.
				if (result != null && result.rlyid > 0) {
					Msg.show(act, "回复成功");
					Intent intent=new Intent(RelyMsgListActivity.this, DetailAct.class);
					intent.putExtra("topicid",topicid);
					intent.putExtra("from",1);
					startActivity(intent);
				}
				if (result != null && result.errortype > 0) {
					Msg.show(act, result.msg);
				}
			}
		}).exec();
	}
}
