/*
 * Loads one forum topic by the id passed in the intent and shows it with its replies, a reward
 * panel and a pop-up action menu. onCreate looks up views, builds the reward panel and the
 * reply-sending helper, binds listeners and then calls read(), which runs a DetailTask. A
 * successful load goes to showTopicContent, which picks a BaseDetail subclass and layout from the
 * topic type, attaches the reply callbacks and runs it, and then to showTopicKaoshang for the
 * reward panel. The menu, the refresh button and onActivityResult all act through the shared
 * detail field, so they do nothing useful until a load has succeeded. A reward is confirmed in a
 * dialog fragment that reports back through handler; a worker thread sends it and updateKS redraws
 * the panel.
 */
package com.solrano.sx;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.common.config.BaseGlobal;
import com.solrano.common.user.UserBean;
import com.solrano.lexunspecalwindow.dialog.DialogUtil;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sendtopic.SelResActivity;
import com.solrano.sendtopic.util.Util;
import com.solrano.sendtopic.view.ToastUtil;
import com.solrano.share.ShareHelper;
import com.solrano.share.bean.ShareBean;
import com.solrano.sjgslib.bean.AdvVoteBean;
import com.solrano.sjgslib.bean.AdvVoteItemBean;
import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.sjgslib.bean.RlyBean;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.bean.TopicExBean;
import com.solrano.sjgslib.bean.TopicRewardBean;
import com.solrano.sjgslib.bean.TopicVoteBean;
import com.solrano.sjgslib.cache.TopicCacheAdo;
import com.solrano.sjgslib.data.RlyOperate;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.BasePageBean;
import com.solrano.sjgslib.pagebean.RlyFloorPageBean;
import com.solrano.sjgslib.pagebean.TopicDetailPageBean;
import com.solrano.sx.adapter.ReplyAdapter;
import com.solrano.sx.detail.BaseDetail;
import com.solrano.sx.detail.GeneralTopic;
import com.solrano.sx.detail.SendRelyHelp;
import com.solrano.sx.detail.SoftTopic;
import com.solrano.sx.detail.VoteTopic;
import com.solrano.sx.task.AddFavTask;
import com.solrano.sx.task.CommonTask;
import com.solrano.sx.task.DetailTask;
import com.solrano.sx.task.OnTaskListener;
import com.solrano.sx.task.SetBaseTask;
import com.solrano.sx.task.ShareAppTask;
import com.solrano.sx.util.CIM;
import com.solrano.sx.util.CRuntime;
import com.solrano.sx.util.DetailHelper;
import com.solrano.sx.util.Msg;
import com.solrano.sx.util.SystemUtil;
import com.solrano.sx.view.MyDialogFragment;
import com.solrano.sx.view.ReplyFloor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 帖子详情Activity
 */
public class DetailAct extends BaseFragmentActivity{
	
	/**
	 * Scrolling root of the topic screen. It stays GONE until showTopicContent has built the
	 * content, and both scroll helpers move it.
	 */
	private View mainlayout;
	private LinearLayout ace_detail_layout;// 包含原贴,回复,删除和加载更多回复的 ,布局
	/**
	 * Null until the first successful load; every reload replaces it with a new instance, so older
	 * listeners on the previous object stop reaching the screen.
	 */
	public BaseDetail detail;
	public List<RlyBean> floorList;
	
	/**
	 * topicid comes from the intent (0 if absent). topictype and cid are copied from the loaded
	 * topic, tk is derived from topictype and tc from cid.
	 */
	private int cid, topictype, tk, tc, topicid;
	private Resources res;
	/**
	 * Read once in onCreate and passed to each new detail, so it does not follow later login
	 * changes on this screen.
	 */
	private boolean islogin;
	/**
	 * Created with the activity on the main thread, so posted runnables run after the pending
	 * layout pass.
	 */
	private final Handler mHandler = new Handler();
	
	Gallery ace_gallery_chose_photos_id;
	ImageButton imgbt_akeyboard_id;
	ProgressDialog progressDialog_face;
	
	final String TAG = "DetailAct";
	/**
	 * Dialog id handled in onCreateDialog.
	 */
	public final int TIPS_DIALOG_FACE = 20;
	/**
	 * Request code for picking an image to attach to a reply; handled in onActivityResult.
	 */
	final int UPLOAD_IMG = 1010;
	
	 /**
	  * The order matters: initLogin comes before the login check, initView finds the views that
	  * initKaoShang and initEvent bind to and calls initPool before SendRelyHelp receives pool,
	  * and initData goes last because it starts the network load. The activity is registered under
	  * actkey so SetBestAct can be given that key.
	  */
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_ace_post_detail_c7);
		backkeyExit = false;
		res = getResources();
		initLogin();
		islogin = lh.isLogin();
		initView();
		initKaoShang();
		sendRelyHelp = new SendRelyHelp(this,pool);
		initEvent();
		initData();
		CRuntime.add(actkey, act);
	}
	
	
	
	/**
	 * topicid stays 0 when there is no intent or no extra. The content root and the comment editor
	 * start hidden.
	 */
	@Override
	protected void initView() {
		super.initView();
		Intent intent = getIntent();
		if(intent != null){
			topicid = intent.getIntExtra("topicid", 0);
		}
		System.out.println("Topicid:   "+topicid);
		mainlayout = findViewById(R.id.ace_detail);
		mainlayout.setVisibility(View.GONE);
		phone_act_head_imbtn_more_id = findViewById(R.id.phone_act_head_imbtn_more_id);
		ace_detail_layout = (LinearLayout) findViewById(R.id.ace_detail_layout);
        findViewById(R.id.solrano_edit_comment_layout_id).setVisibility(View.GONE);
        community_detail_comment_total_layout=findViewById(R.id.community_detail_comment_total_layout);
        phone_ace_btn_refresh_id=findViewById(R.id.phone_ace_btn_refresh_id);
        phone_ace_btn_refresh_img_id = (ImageView) findViewById(R.id.phone_ace_btn_refresh_img_id);
        ace_endit_comment_content_id  = (EditText) findViewById(R.id.ace_endit_comment_content_id);

        initPool();
		
        ly_upload_res  = (LinearLayout)findViewById(R.id.phone_ace_upload_res);
		upload_img_icon  = (ImageView)findViewById(R.id.phone_ace_img_icon);
		upload_img_delete_id  = (ImageButton)findViewById(R.id.phone_ace_att_img_delete_id);
		upload_size  = (TextView)findViewById(R.id.phone_ace_upload_size);
		upload_name  = (TextView)findViewById(R.id.phone_ace_upload_name);
		upload_progress_bar_id  = (ProgressBar)findViewById(R.id.ace_outbox_send_progress_bar_id);
		// The attachment preview stays hidden until an image comes back under UPLOAD_IMG and
		// sendRelyHelp.showUploadView fills it.
		ly_upload_res.setVisibility(View.GONE);
		leuxn_btn_send_id = (Button) findViewById(R.id.leuxn_btn_send_id);
	    phone_ace_shenfen_id = (TextView)findViewById(R.id.phone_ace_shenfen_id);

	}
	
	/**
	 * Tapping the error layout retries read(), so a failed or offline load can be repeated without
	 * leaving the screen.
	 */
	@Override
	protected void initEvent() {
		super.initEvent();
			setClickErrorLayoutListener(new ClickErrorLayout(){
				public void onClick() {
						read();
				}	
			});
			
			phone_act_head_imbtn_more_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initPopup();
					popup.showAsDropDown(v);

				}
			});
			
			// Hides the keyboard on any touch. Returning false leaves the event to the view, so
			// scrolling still works.
			mainlayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					SystemUtil.hideInputMethod(act);
					return false;
				}
			});
			
			phone_ace_btn_refresh_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refeshClick();
				}
			});
			//楼主名字  上字形icon  点击查看该楼主对应的个人空间
			findViewById(R.id.ace_post_img_head_id).setOnClickListener(authorclick);
			findViewById(R.id.ace_detail_nick_userid_layout).setOnClickListener(authorclick);
			
            // Opens the resource picker with id 0. The chosen file path arrives in
            // onActivityResult under UPLOAD_IMG.
            findViewById(R.id.ace_post_imgbt_akeyboard_id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Log.v("msg", "上传图片.............");
					SystemUtil.hideInputMethod(DetailAct.this);
					Intent i = new Intent(context, SelResActivity.class);
					i.putExtra("id", 0);
					startActivityForResult(i, UPLOAD_IMG);
				}
			});
	}
	
    //刷新评论
	public void refeshClick(){ 
		// Ignored before a load or while detail is already refreshing. The spin animation starts
		// here and stops only when detail calls the finish listener registered below. The menu's
		// order toggle calls the same commentOnlyAuthor with false.
		if(detail != null && !detail.isRefreshingReply){
   		 	Animation operatingAnim = AnimationUtils.loadAnimation(act, R.anim.sql_detail_reply_refresh_anim );
    		if(phone_ace_btn_refresh_img_id != null && operatingAnim !=null ){
		        operatingAnim.setInterpolator(new LinearInterpolator());
		        phone_ace_btn_refresh_img_id.startAnimation(operatingAnim);
    		}
   		 	detail.setRefreshReplyFinisheListener(new BaseDetail.RefreshReplyFinisheListener() {
   		 		public void refreshFinishe(){
   		 			if(phone_ace_btn_refresh_img_id != null ){
   		 				phone_ace_btn_refresh_img_id.clearAnimation();
   		 			}
   		 		}
   		 	});
			detail.commentOnlyAuthor(true);
		}
	}
	
	/**
	 * Does nothing until a topic is loaded; otherwise opens the author's space with the topic's
	 * userid, nick and headimg.
	 */
	private View.OnClickListener authorclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(detail!=null && detail.topic!=null){
				gotoOtherSpace(detail.topic.userid,detail.topic.nick, detail.topic.headimg);
			} 
		}
	};
	
	 /**
     * 点击头像、名字 跳转到空间
     * @param userid
     * @param nick
     * @param avatar
     */
    private void gotoOtherSpace(int userid, String nick, String avatar) {
    	// Navigation happens only when isLogin(1) passes. Tapping one's own name or avatar returns
    	// without opening anything; any other user opens MyselfAct with ismyself false.
    	if(initLogin().isLogin(1)){
            if (userid == UserBean.userid) {	
                return;
            }
            Intent intent = new Intent(context, MyselfAct.class);
            intent.putExtra("userid", userid);
            intent.putExtra("nick", nick);
            intent.putExtra("avatar", avatar);
            intent.putExtra("ismyself", false);
            startActivity(intent);
    	}
    }
	
	
	/**
	 * Menu views stay null until initPopup first inflates the menu layout.
	 */
	private ImageView phone_ace_img_collect_note_id,phone_ace_img_reverse_order_id;
	private TextView phone_ace_text_reverse_order_id;
	private View phone_ace_more_menu_one,phone_ace_more_menu_two;
	private View phone_ace_more_menu_manage, phone_ace_more_menu_manage_line;
	private View phone_ace_more_menu_third,phone_ace_more_menu_share;
	private View phone_act_head_imbtn_more_id,community_detail_comment_total_layout;
	private View phone_ace_btn_refresh_id;
	private ImageView phone_ace_btn_refresh_img_id;
	
	private PopupWindow popup;
	private void initPopup() {
		// The popup is built only once, on first open. Its handlers are bound on every open, so
		// canmanage and detail are read as they are when the menu opens.
		if(popup==null){
			// Inflated without a parent because the PopupWindow below owns the view.
			View popupWindow = LayoutInflater.from(this).inflate(R.layout.phone_ace_more_menu, null);
			
			phone_ace_more_menu_one  = popupWindow.findViewById(R.id.phone_ace_more_menu_one);
			phone_ace_more_menu_two  = popupWindow.findViewById(R.id.phone_ace_more_menu_two);
			//收藏帖子
			phone_ace_more_menu_third  = popupWindow.findViewById(R.id.phone_ace_more_menu_third);
			//倒序查看和正在查看
			phone_ace_text_reverse_order_id = (TextView) popupWindow.findViewById(R.id.phone_ace_text_reverse_order_id);
			phone_ace_img_collect_note_id = (ImageView) popupWindow.findViewById(R.id.phone_ace_img_collect_note_id);
			phone_ace_img_reverse_order_id = (ImageView) popupWindow.findViewById(R.id.phone_ace_img_reverse_order_id);
			//分享
			phone_ace_more_menu_share  = popupWindow.findViewById(R.id.phone_ace_more_menu_share);					
			// The popup is focusable, and together with the empty BitmapDrawable background this
			// lets a touch outside or the back key close it.
			popup = new PopupWindow(popupWindow, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popup.setBackgroundDrawable(new BitmapDrawable());

			//管理
			
			phone_ace_more_menu_manage = popupWindow.findViewById(R.id.phone_ace_more_menu_manage);
			phone_ace_more_menu_manage_line = popupWindow.findViewById(R.id.phone_ace_more_menu_manage_line);
		}
		// Runs on every open, so listeners and the manage item's visibility reflect the current
		// detail and canmanage.
		initMenuEvent();
	}
	
	private void initMenuEvent() {
		if(phone_ace_more_menu_one != null){
		}
		
		// Wired only after a load. If the menu opened while detail was null, this item has no
		// listener until the menu is opened again.
		if(phone_ace_more_menu_two != null && detail != null){
			phone_ace_more_menu_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(act!=null && !act.isFinishing()) popup.dismiss();
					
					if(detail.topic == null ){
						Msg.show(context, "帖子不存在");
						return;
					}
					if(detail.topic.rlycount <=0 ){
						Msg.show(context, "暂时没有评论");
						return;
					}else{
						// The label text itself records the current order: the click flips it
						// between the two strings, swaps the icon and asks detail to reorder. It
						// only works when the topic has at least one reply.
						if(phone_ace_text_reverse_order_id.getText().equals("倒序查看")){
							phone_ace_text_reverse_order_id.setText("顺序查看");
							phone_ace_img_reverse_order_id.setImageResource(R.drawable.test_normal_order);
							
						}else{
							phone_ace_text_reverse_order_id.setText("倒序查看");
							phone_ace_img_reverse_order_id.setImageResource(R.drawable.test_reverse_order);
						}
						detail.commentOnlyAuthor(false);
					}
				}
			});
		}
		// Saves the topic as a favourite with topicid and its title. In onOver, errortype above 0
		// other than 102 shows the server message. Any other result, including 102, marks the icon
		// as collected and reports success, e.g. errortype 102 counts as already-saved success.
		if(phone_ace_more_menu_third != null){
			phone_ace_more_menu_third.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(detail!=null && detail.topic!=null ){  
						if(act!=null && !act.isFinishing()) popup.dismiss();
						Msg.showdialog(act, "正在收藏,请稍候...");
						AddFavTask task = new AddFavTask(act);
						task.setContext(context)
							.setParams(topicid, detail.topic.title);
							task.setListener(new SetBaseTask.SetBaseListener() {
								@Override
								public void onOver(BasePageBean result) {
							 		if(result !=null && result.errortype >0 && result.errortype!=102 ){
							 			Msg.show(context, result.msg);
							 		}else{
										phone_ace_img_collect_note_id.setImageResource(R.drawable.test_have_collect_note);
							 			Msg.show(context, "收藏成功");
							 		}
							 		Msg.hideDialog();
								}
							}).exec();
		               
					}else{
						Msg.show(context, "帖子不存在");
					}
				}
			});

		}
		if(phone_ace_more_menu_share != null ){ 
			phone_ace_more_menu_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(act!=null && !act.isFinishing()) popup.dismiss();
					shareContext();
				}
			});
		}
		
		
		//管理
		if(phone_ace_more_menu_manage != null ){
			// Visibility is decided at each open from canmanage. The item opens a web management
			// page built from topicid and the user's lxt value.
			if(canmanage ){
				phone_ace_more_menu_manage_line.setVisibility(View.VISIBLE);
				phone_ace_more_menu_manage.setVisibility(View.VISIBLE);
				phone_ace_more_menu_manage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(act!=null && !act.isFinishing()) {
                        	popup.dismiss();
                        }
						String uri = "https://manage.forum.example/bbs_manage_byManager.php?&cd=0&topicId="+topicid+"&lxt="+UserBean.lxt;

						SystemUtil.openWebSiteV2(context,uri);
                    }
                });
			}else{
				phone_ace_more_menu_manage_line.setVisibility(View.GONE);
				phone_ace_more_menu_manage.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Needs a loaded topic. A missing sid (0 or less) falls back to 12 before it is stored as the
	 * soft id, and ShareAppTask type 1 returns a share code that is appended to the topic's share
	 * URL.
	 */
	private void shareContext() {
		if(detail==null || detail.topic ==null){
			Msg.show(context, "读取数据失败");
			return;
		}
		DialogUtil.showmiddleLoadingDialog(act);
		int sid = SystemUtil.getSid(DetailAct.this);
		if(sid<=0){
			sid=12;
		}
		BaseGlobal.setSoftId(sid+"");
		ShareAppTask task = new ShareAppTask(act);
		task.setType(1);
		task.setListener(new ShareAppTask.ShareAppTaskListener() {
			@Override
			public void onOver(String result) {
				// The loading dialog is hidden before the bean is built, so a failure inside the
				// try block still closes it; the exception is only printed.
				hideLoading(1000);
				ShareBean bean = new ShareBean();
				try{
					bean.targetUrl = "http://forum.example/bbs_detail.aspx?topicId="+detail.topic.topicid+"&sharecode="+result;
					bean.appName = getString(R.string.app_name);
					bean.title = detail.topic.title;
					ArrayList<String> imglist = new ArrayList<String>();
					String message = "";
					if(detail.exlist!=null && detail.exlist.size()>0){
						// Attachment images are collected first; only entries whose file type
						// passes SystemUtil.isImageExt are kept.
						for(TopicExBean tb:detail.exlist) {

							if (SystemUtil.isImageExt(tb.exfiletype))
								imglist.add(tb.actpath);
						}
					}
					// 附件中已有图片时，不再取正文中的图片
					boolean hasext = imglist.size()>0;
					if(detail.content!=null ){
						for(PartContentBean tb:detail.content) {
							// Body images of part type 3 are used only when no attachment image
							// was found. Text parts of type 1 are appended while the text is under
							// 100 chars, so one part can overshoot that limit.
							if(!hasext && tb.parttype == 3) {
								imglist.add(tb.img);
								continue;
							}
							if(tb.parttype == 1 && message.length()<100) {
								message += tb.msg;
							}
						}
					}
					// Final cap on the text, e.g. 90 chars plus a 150-char part gives 240, cut
					// here to 200.
					if(message.length()>200) {
						message = message.substring(0,200);
					}
					bean.text = message;
					// The first collected image is the main share image; with none, an empty
					// string is used and imageUrls is an empty list.
					bean.imageUrl = imglist.size()>0?(imglist.get(0)):"";
					bean.imageUrls = imglist;
					ShareHelper.getInstance(act).AddShare(bean);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}); 
		task.exec();
	}

	/**
	 * Clears the header title and reloads; onActivityResult also calls it for request 101 to
	 * refresh after a change.
	 */
	@Override
	protected void initData() {
		super.initData();
		if(headtitle!=null) headtitle.setText("");
		read();
	}

	/**
	 * 获取主贴内容,及回复列表
	 */
	private void read(){
		// Without a network only the offline error is shown, and the error-layout click retries.
		// Otherwise the blocking dialog is hidden in onOver on both success and failure.
		if(!SystemUtil.isNetworkAvilable(context)){
			showError(R.string.public_text_no_network, true, R.drawable.leuxn_ico_wifi_gray);
		}else{
			hideError();// 隐藏错误信息
			Msg.showdialog(act,"正在加载中...");
			DetailTask task = new DetailTask(act);
			task.setContext(context).setTopicid(topicid);
			task.setListener(new DetailTask.DetailLoadListener(){
				public void onOver(final TopicDetailPageBean info) {
					// Goes ahead only when info is non-null and errortype is 0 or less; a null
					// info shows a generic network error instead.
					if(info != null && (info==null || info.errortype<=0)) {
						if(info!=null){
							showTopicContent(info);
							// 通知主界面 有未读消息
							DefaultAct.noticeMessage(info.msgcount);

							// Runs after the content so the reward panel fills from the same
							// response.
							showTopicKaoshang(info);//展示主贴犒赏信息
						}
					}else{
						showError(info!=null ?info.msg:"网络错误", true);
					}
					Msg.hideDialog();//隐藏加载
				}
			});
			task.exec();
		}
	}
 
	
    /** 设置主贴内容 */
	private void showTopicContent(final TopicDetailPageBean info) {
		if(info!=null){
			TopicBean topic = info.topic;
			// A reply without its topic (deleted or missing) shows an error, not an empty topic.
			if(topic == null){
				showError("帖子不存在", true);
				return;
			}
			// 主贴类型，用于设置界面
			if(topic!=null && topic.topicid>0){
				// Left at their earlier values (0 on first load) when the topic has no positive
				// id.
				topictype = topic.topictype;
				cid = topic.cid;
			}
			// Sets canmanage for the menu from the server flag or from authorship.
			setCanMange(info.canmanage, topic.userid);

			boolean isVoted = false;
			// tc is 1 only when cid is 1, and 2 for every other cid, including the 0 left when the
			// topic has no id.
			if(cid == 1)tc = 1;
			else tc = 2;
			int layoutid;
			
			// tk is the topictype for the listed types and 0 for any other, so unknown types use
			// the general topic layout.
			switch(topictype){
			case 4: tk = 4; break; // 投票帖
			case 5: tk = 5; break; // 综合帖
			case 41: tk = 41; break; // 高级投票帖
			case 81: tk = 81; break; // 综合帖
			case 101: tk = 101; break; // 资源帖
			case 102: tk = 102; break; // 资源帖
			case 103: tk = 103; break; // 资源帖
			case 104: tk = 104; break; // 资源帖
			case 105: tk = 105; break; // 资源帖
			case 106: tk = 106; break; // 资源帖
			case 107: tk = 107; break; // 资源帖
			default:tk=0;break;
			}
		
			switch(tk){
			// The vote-finished layout is chosen when the local cache has a vote by this user for
			// this topic id.
			case 4:
				// 设置投票信息
				TopicCacheAdo cacheado = new TopicCacheAdo(context);
				// Checks the local TopicCacheAdo record for UserBean.userid and topicid; nothing
				// is fetched from the server.
				if(cacheado.hasVote(UserBean.userid, topicid)) {
					isVoted = true;
					layoutid = R.layout.phone_ace_post_middle_vote_finish;
				} else
					layoutid = R.layout.phone_ace_post_middle_vote;
				detail = new VoteTopic(context);
				break;
			case 41:
				// 设置投票信息
				Log.v(TAG, "VOTE_gaoji===================");
				// Advanced votes first have their data copied into info.topic and
				// info.topicvotelist by copy2Topic, so VoteTopic can show them like a plain vote;
				// the cache check uses the advanced bean's topicid.
				AdvVoteBean bean=info.advvotetopic;
				copy2Topic(info);
				TopicCacheAdo cacheado2 = new TopicCacheAdo(context);
				if(cacheado2.hasVote(UserBean.userid, bean.topicid)){
					isVoted = true;
					layoutid = R.layout.phone_ace_post_middle_vote_finish;
				} else
					layoutid = R.layout.phone_ace_post_middle_vote;
				detail = new VoteTopic(context);
				break;
			case 5:
			case 81:
				layoutid = R.layout.phone_ace_post_middle_composite;
				detail = new GeneralTopic(context);
				break;
			case 101:
			case 102:
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
				layoutid = R.layout.phone_ace_post_middle_resources;
				detail = new SoftTopic(context);
				break;
			default:
				layoutid = R.layout.phone_ace_post_middle_composite;
				detail = new GeneralTopic(context);
				break;
			}
			// 日志标记
			Log.v(HXY, "TK="+tk+", TC="+tc);
			
			// 设置
			detail.setApp(app);
			detail.setPool(pool);
			detail.setTK_TC(tk, tc);
			detail.setIsVoted(isVoted);
			detail.setData(info);
			detail.setIsLogin(islogin);
			detail.setView(layoutid);
			// Quoting a reply needs login. SendRefReplyAct returns the text under request 100, and
			// onActivityResult sends it with the quoted reply id.
			detail.refrlylistener = new ReplyAdapter.ReferenceReply() {
				@Override
				public void onClick(int refreplyid) {
					if(initLogin().isLogin(1)){
						Intent intent = new Intent(context, SendRefReplyAct.class);
						intent.putExtra("rlyid", refreplyid);
						startActivityForResult(intent, 100);
					}
				}
			};
			
			// Opens SetBestAct with the topic's reward score and this activity's actkey, the key
			// registered in onCreate.
			detail.answerlistener = new ReplyAdapter.AnswerSetBestQues() {
				@Override
				public void onClick(int topicid, int rlyid) {
					Intent intent = new Intent(context, SetBestAct.class);
					intent.putExtra("rlyid", rlyid);
					intent.putExtra("topicid", topicid);
					intent.putExtra("score", topic.score);//问答悬赏分
					intent.putExtra("actkey", actkey);
					startActivity(intent);
				}
			};
			
			detail.usernicklistener = new ReplyAdapter.ReplyUserNick() {
				@Override
				public void onClick(int userid, String nick, String avatar) {
					gotoOtherSpace(userid, nick,avatar);
				}
			};
			
			detail.showHideFloorListener = new ReplyAdapter.ShowHideFloorListener(){
				@Override
				public void onClick(final List<RlyBean> list,final ReplyFloor replyFloor) {
					// Refuses when there is nothing to continue from: an empty list, no floor
					// view, no topic id, or a last reply with no positive rid.
					if(list==null||list.size()<=0||replyFloor==null||detail.topic.topicid<=0){
						Msg.show(act,"暂时无法获取更多的回复");
						return;
					}
					if(list.get(list.size()-1).rid<=0){
						Msg.show(act,"暂时无法获取更多的回复");
						return;
					}
					// onTaskDo asks for the floors after the last shown rid and keeps either the
					// list or an error text. onTaskOver inserts the fetched replies at index 2 and
					// rebuilds the floor view; e.g. [a,b,c] plus [x,y] becomes [a,b,x,y,c].
					new CommonTask().setListener(new OnTaskListener() {
						List<RlyBean> tmplist=null;
						String error_msg="";
						@Override
						public void onTaskStart() {
							isreading_moreReply = true;
						}
		
						@Override
						public void onTaskOver(Object val) {
							isreading_moreReply = false;
							DialogUtil.hideLoadingDialog();
							if(tmplist==null||tmplist.size()<=0){
								Msg.show(act, error_msg);
							}else{
								try {
									// Throws for a list shorter than 2; the exception is swallowed
									// and the floor is redrawn from the unchanged list.
									list.addAll(2, tmplist);
								} catch (Exception e) {
								}
								if(detail.rlyAdapter!=null){
									try {
										replyFloor.removeAllViews();
										detail.rlyAdapter.addOneReplyView(list, replyFloor);
									} catch (Error | Exception e) {
										Msg.show(act,"暂时无法获取更多的回复");
									}
								}
							}
						}
						@Override
						public void onTaskDo() {
							RlyOperate rlyOperate = new RlyOperate(DetailAct.this);
							RlyFloorPageBean bean = rlyOperate.GetMoreFloor(detail.topic.topicid, list.get(list.size()-1).rid);
							Log.v(TAG, "--result:"+(bean != null ? bean.errortype+"msg:"+bean.msg : null));
							if (bean != null && bean.errortype==0&&bean.floorlist != null) {
								tmplist = bean.floorlist;
							}else{
								error_msg=bean != null ? bean.msg : "网络错误";
							}
						}
					}).execute();
					// Shown after the task is started; onTaskOver hides it on both outcomes.
					DialogUtil.showmiddleLoadingDialog(act,"正在加载更多回复...");
				}
			};
				
			detail.run();
			
			mainlayout.setVisibility(View.VISIBLE);// 显示界面

			// The identity badge row is hidden when iconlist is empty; otherwise
			// MyselfAct.setShenfen fills it.
			if(phone_ace_shenfen_id != null){
				if(TextUtils.isEmpty(info.iconlist)){
					phone_ace_shenfen_id.setVisibility(View.GONE);
				}else{
					MyselfAct.setShenfen(phone_ace_shenfen_id,info.iconlist,this.context, pool);
				}
			}
		}
	}
	
	/**设置是否有权利管理帖子 
	 */
	private void setCanMange(int can,int userId) {
		// The user can manage when the server flag is positive or when the topic's author is the
		// current user, e.g. can 0 with a matching userId still gives true.
		canmanage = can>0?true:false;
		if(!(canmanage)){
			canmanage = userId==UserBean.userid?true:false;
		}

		Log.v(TAG, " info.canmanage:"+can+"  -   "+canmanage);
	}
	
	//封装高级投票的主贴信息
	private void copy2Topic(TopicDetailPageBean info) {
		// Expects info.topic, advvotetopic and both of its lists to be non-null, since each is
		// dereferenced directly.
		AdvVoteBean advvotetopic = info.advvotetopic;
		
		info.topic.topicid=advvotetopic.topicid;
		info.topic.forumid=advvotetopic.forumid;
		info.topic.userid=advvotetopic.userid;
		info.topic.score=advvotetopic.score;
		String descrip="";
		// The description is the plain concatenation of every part's msg, with no separator.
		for(PartContentBean bean:advvotetopic.contentlist){
			descrip+=bean.msg;
		}
		info.topic.descrip=descrip;
		List<TopicVoteBean> topicvotelist=new ArrayList<TopicVoteBean>();
		// Each advanced item becomes a plain vote item: itemno takes the rid and the count is
		// votenums.
		for(AdvVoteItemBean item:info.advvoteitemlist){
			TopicVoteBean vote=new TopicVoteBean();
			vote.itemno = item.rid;
			vote.topicid = item.topicid;
			vote.tcontent=item.itemname+item.itemremark;
			// Name and remark are joined, then every "///" becomes a line break, e.g. "A" and
			// "x///y" give "Ax" and "y" on two lines.
			vote.tcontent=vote.tcontent.replaceAll("///", "\n");
			vote.tnum=item.votenums;
			
			topicvotelist.add(vote);
		}
		Log.v(TAG, "descrip:"+descrip+"  vote size:"+topicvotelist.size());
		info.topicvotelist = topicvotelist;
	}
	
	public void scrollToBottom(){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Offset equals content height minus viewport height, e.g. 2400 minus 1800 scrolls
				// to 600; content that fits scrolls nowhere.
				int off = ace_detail_layout.getMeasuredHeight() - mainlayout.getHeight();
		        if (off > 0) {
		        	mainlayout.scrollTo(0, off);
		        }
			}
		});
	}
	
 // 跳转到 评论头部
	public void scrollToCommentTop() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Offset equals content height minus the comment section height, e.g. 3000
					// minus 1200 scrolls to 1800; a failure, such as a missing view, is only
					// printed.
					int off = ace_detail_layout.getMeasuredHeight() - community_detail_comment_total_layout.getMeasuredHeight();
					if (off > 0) {
						mainlayout.scrollTo(0, off);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Handles four results: 100 sends a quoting reply with its rlyid, 101 reloads, 103 sends a
	 * plain reply (ref id 0), and UPLOAD_IMG stages an attachment. Each path needs non-null data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode : " + requestCode);
		if(requestCode==100&&data!=null){
			String msg = data.getStringExtra("msg");
			int refid = data.getIntExtra("rlyid", 0);
			if(!TextUtils.isEmpty(msg)){
				detail.sendReply(msg,refid);
			}
		}else if(requestCode==101&&data!=null){
			initData();
		}else if(requestCode == 103&&data!=null){
			try {
				String msg = data.getStringExtra("sendmessage");
				if(!TextUtils.isEmpty(msg)){
					detail.sendReply(msg,0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode == UPLOAD_IMG && data!=null){
			// The picker returns a local file path in the "url" extra.
			String tmpFilePath = data
					.getStringExtra("url");
			File uploadFile = new File(tmpFilePath);
			// When the file exists the upload preview is shown with its size, and detail's picture
			// and emoji panels are hidden so the preview takes their place.
			if (uploadFile.exists()) {
				sendRelyHelp.showUploadView(tmpFilePath, uploadFile.length());
				if (detail.phone_ace_gv_endit_pic_id != null) {
					detail.phone_ace_gv_endit_pic_id.setVisibility(View.GONE);
				}
				if (detail.phone_ace_gv_endit_pic_new_id != null) {
					detail.phone_ace_gv_endit_pic_new_id.setVisibility(View.GONE);
				}
				if (detail.sjgs_chage_biaoqing_layout!= null) {
					detail.sjgs_chage_biaoqing_layout.setVisibility(View.GONE);
				}
			}
			// The staged attachment lives on sendRelyHelp, not on this activity's own
			// uploadFileBean field. Its type comes from the path's extension via
			// Util.getFiletypeByUrl.
			sendRelyHelp.uploadFileBean = new TopicAttachmentBean();
			sendRelyHelp.uploadFileBean.title = "";
			sendRelyHelp.uploadFileBean.localurl = tmpFilePath;
			sendRelyHelp.uploadFileBean.filesize = uploadFile.length();
			sendRelyHelp.uploadFileBean.exfiletype = Util.getFiletypeByUrl(sendRelyHelp.uploadFileBean.localurl);
		}
	}
	
	/**
	 * Resets the app-wide topic-click flag, frees cached face bitmaps and clears this activity's
	 * upload fields.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.IsClickTopicItem = false;
		clearBqCache();
		uploadFileBean = null;
		fileSize = 0;
	}
	
	/**
	 * Stops any running attachment upload before the activity leaves the foreground.
	 */
	@Override
	protected void onStop() {
		if(sendRelyHelp != null){
			sendRelyHelp.stopUpload();
		}
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// 回收缓存的表情图片
	private void clearBqCache() {
		// FaceCache is a static map, so this recycles and empties it for the whole process, not
		// only for this screen. Errors are printed, not rethrown.
		try {
			Map<String, Bitmap> FaceCache = DetailHelper.FaceCache;
			if(FaceCache != null){
				Set<String> keySet = FaceCache.keySet();
				for(String key : keySet){
					Bitmap bitMap = FaceCache.get(key);
					if(bitMap != null && !bitMap.isRecycled()){
						bitMap.recycle();
						Log.v(HXY, "---删除缓存表情--" + key);
					}
				}
				FaceCache.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For TIPS_DIALOG_FACE a progress dialog is created and also kept in progressDialog_face.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if(id == TIPS_DIALOG_FACE){
			progressDialog_face = com.solrano.login.dialog.DialogUtil.showProgressDialog(this, getString(R.string.waitfor_upload_fimg_mm));
			return progressDialog_face;
		}
		return super.onCreateDialog(id);
	}

    /**
     * Runs on the main thread. MSG_ks carries the chosen points as an Integer; a positive value
     * starts a worker thread that calls TopicReward and posts MSG_ks_success with the points or
     * MSG_ks_failure with a message.
     */
    public Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Log.e("", "handler msg.what："+msg.what);
			switch(msg.what){
			case MSG_ks:
				try{
					// A wrong obj type throws ClassCastException here, which is caught and
					// printed.
					final int fen = (Integer)msg.obj;
					if(fen>0){
						new Thread(new Runnable() {
							@Override
							public void run() {
								TopicOperate op = new TopicOperate(context);
								BasePageBean bean = op.TopicReward(topicid,fen);
								if(bean != null && bean.errortype == 0) {
									handler.obtainMessage(MSG_ks_success,fen).sendToTarget();
								} else {
									handler.obtainMessage(MSG_ks_failure,bean != null ? bean.msg : "网络错误").sendToTarget();
								} 
							}
						}).start();
					}
					Log.v(TAG, "犒赏分数："+fen);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Only positive points update the panel, matching the check before sending.
			case MSG_ks_success:
				try{
					final int fen = (Integer)msg.obj;
					if(fen>0){
						updateKS(fen);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Shows the server message, or the fallback network-error text when the response was
			// null.
			case MSG_ks_failure:
				try{
					ToastUtil.showToast(context, (String)msg.obj);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	/*图片相关start */
	boolean isreading_moreReply = false;
	/**
	 * Reset only in onDestroy within this class; the staged reply attachment is kept on
	 * sendRelyHelp.
	 */
	TopicAttachmentBean uploadFileBean = null;
	long fileSize = 0;
	public SendRelyHelp sendRelyHelp;
	LinearLayout ly_upload_res;
	ImageView upload_img_icon;
	ImageButton upload_img_delete_id;
	TextView upload_size,upload_name;
	ProgressBar upload_progress_bar_id;
	/**
	 * Message codes shared by the reward dialog and handler.
	 */
	public static final int MSG_ks=1;
	public static final int MSG_ks_success=2;
	public static final int MSG_ks_failure=3;
	/*图片相关end */
	
	//是否有权利管理帖子
	boolean canmanage =false;

	Button leuxn_btn_send_id,id_btn_ks;
	EditText ace_endit_comment_content_id;
	TextView phone_ace_shenfen_id,id_ks_fen,id_ks_people_num;
    LinearLayout ace_post_headicon_ks;
    
	/*起始初始化犒赏 START*/
	void initKaoShang(){
		// Rewarding needs login; the confirmation dialog is shown only when isLogin(1) passes.
		id_ks_fen= (TextView) findViewById(R.id.id_ks_fen);
		ace_post_headicon_ks= (LinearLayout) findViewById(R.id.ace_post_headicon_ks);
		id_ks_people_num=(TextView)findViewById(R.id.id_ks_people_num);
		id_btn_ks=(Button)findViewById(R.id.id_btn_ks);
		id_btn_ks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(new LoginHelper(context).isLogin(1))
				showCustomDialog();
				
			}
		});
	}
	/**
	 * Reward totals are loaded from the server by showTopicKaoshang and then updated locally by
	 * updateKS, with no reload after a reward.
	 */
	int totalcent;
	int totalreward;
	int showNum;
	/*展示主贴犒赏信息*/
    private void showTopicKaoshang(final TopicDetailPageBean info){
		// Fills the reward panel: the total points, a count label and at most 4 reward avatars.
		totalcent=info.totalcent;
		totalreward=info.totalreward;
		id_ks_fen.setText(totalcent+"");//展示总犒赏分数
		String numStr="";
		// With no rewarders the placeholder text is shown and the avatar row is not cleared.
		if(info.totalreward == 0) {
			id_ks_people_num.setText("暂时没有人犒赏过");
			showNum = 0;
		} else {
			// Above 4 rewarders the label gets a leading suffix, because only four avatars fit,
			// e.g. 7 rewarders and a list of 6 show the prefixed "7" label and 4 avatars.
			if(info.totalreward > 4){
				numStr +="等";
			}
			numStr+=info.totalreward+"人犒赏过";
			id_ks_people_num.setText(numStr);

			if(info.rewardist != null){
				int size=info.rewardist.size();
				if(size>4){
					size=4;
				}
				showNum = size;
				ace_post_headicon_ks.removeAllViews();
				// 30 dp square avatars, converted to pixels for this screen, with a 10 px right
				// margin.
				int w=SystemUtil.dip2px(context, 30);
				for(int i=0;i<size;i++){  
					ImageView imageView = new ImageView(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,w);
					lp.setMargins(0, 0, 10, 0);
					imageView.setLayoutParams(lp);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//填满控件
					imageView.setBackgroundResource(R.drawable.picture_default_small_img);
					ace_post_headicon_ks.addView(imageView);
					
					final TopicRewardBean b = info.rewardist.get(i);
					CIM.from(context).displayImage(context, imageView,
							b.headimg,
							R.drawable.picture_default_small_img,
							pool,
							0);
				}
				
			}
		}
		
    }
    
    MyDialogFragment dialogFragment;
    void showCustomDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The handler goes to the dialog; its MSG_ks case is what sends the reward.
        dialogFragment = new MyDialogFragment().setOpt(null,null, getString(R.string.tip_quit_yes),getString(R.string.tip_quit_no),handler);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);//设置动画
        dialogFragment.show(transaction, Tips_Dialog);
    }
    final String Tips_Dialog = "kaosDialog";
	/*如果点击犒赏分按钮后 更新界面*/
	private void updateKS(int fen){
		// Adds the new reward to the local totals and redraws the count label by the same rules as
		// showTopicKaoshang.
		totalcent+=fen;
		totalreward++;
		showNum++;
		id_ks_fen.setText(totalcent+"");
		String numStr="";
		if(totalreward >4){// 如果大于四人   则图片显示4张
			numStr +="等";
		}
		numStr+=totalreward+"人犒赏过";
		id_ks_people_num.setText(numStr);
		
		try{
			// When the count passes 4 the fourth avatar is dropped before the user's own one is
			// added at the front, keeping the row at 4; e.g. going from 4 to 5 rewarders removes
			// index 3. With fewer child views the removal throws and is only printed.
			if(totalreward >4){// 如果大于四人 则删除最后一张图片
			    ace_post_headicon_ks.removeViewAt(3);  //删除最后一张图片
			}
		}catch(Exception e){ e.printStackTrace(); }
		
	    //将当前用户头像添加到ace_post_headicon_ks的首位
			int w=SystemUtil.dip2px(context, 30);
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,w);
			lp.setMargins(0, 0, 10, 0);
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//填满控件
			imageView.setBackgroundResource(R.drawable.picture_default_small_img);
			// Index 0 places the current user's avatar first, loaded from UserBean.userface.
			ace_post_headicon_ks.addView(imageView,0);		
			CIM.from(context).displayImage(context, imageView,
					UserBean.userface,
					R.drawable.picture_default_small_img,
					pool,0);
		
	}
	/*结束初始化犒赏 END*/


}
