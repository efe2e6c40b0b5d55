package com.solrano.sx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.common.utils.ImageUtil;
import com.solrano.common.utils.UBitmap;
import com.solrano.lexundownmanager.DloadMainAct;
import com.solrano.login.UpdateUserinfoActivity;
import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.bean.json.UserInfoJsonBean;
import com.solrano.msglib.MessageConversationList;
import com.solrano.sjgslib.bean.MedalBean;
import com.solrano.sjgslib.bean.MyInfoBean;
import com.solrano.sjgslib.data.NoticeCenterOperate;
import com.solrano.sjgslib.pagebean.MyInfoPageBean;
import com.solrano.sjgslib.pagebean.NoticecenterPageBean;
import com.solrano.sx.bean.MsgNum;
import com.solrano.sx.bean.SignBean;
import com.solrano.sx.task.ReadSignatureTask;
import com.solrano.sx.task.ReadUserInfoTask;
import com.solrano.sx.task.SignInTask;
import com.solrano.sx.util.CIM;
import com.solrano.sx.util.Msg;
import com.solrano.sx.util.SystemUtil;
import com.solrano.sx.util.TextStyleUtil;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * @Description 个人中心
 *
 */
public class MyselfAct extends BaseActivity implements View.OnClickListener{

    public static String TAG = "MyselfAct";

    LinearLayout phone_ace_layout_mine_id, phone_ace_layout_set_up_id, phone_ace_layout_my_xiaoxi_id, phone_ace_layout_my_fatie_id
            , phone_ace_layout_my_huitie_id, phone_ace_layout_my_shoucang_id, phone_ace_layout_my_down_id
            , phone_ace_layout_my_kongjian_id ;
	TextView phone_ace_keyongfen_id, phone_ace_duanwei_id, phone_ace_zhiwu_id, phone_ace_jiang_id;

	private ImageView phone_ace_persnal_center_head_img_id;

	private TextView phone_ace_text_information_name_id;
	TextView id_message_tips;
	private View solrano_ace_btn_one_key_registration;
	private TextView phone_ace_text_use_id; //id
	TextView tv_zhiwei;

	private int userid = 0;

	private String nick = "";

	private String avatar = "";

	private boolean ismyself = true;

	ImageView id_send_topic_relynum;
	TextView id_my_relymsg_flg;

	TextView phone_ace_shenfen_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_ace_new_personal_center_2);

        initLogin();
		initView();
		initData();
		initEvent();
		BaseApplication.IsClickTopicItem = false;
		backkeyExit = false;
	}

	@Override
	protected void initView() {
		super.initView();
        phone_ace_layout_mine_id = (LinearLayout) findViewById(R.id.phone_ace_layout_mine_id);
        phone_ace_layout_mine_id.setOnClickListener(this);

		phone_ace_layout_set_up_id = (LinearLayout) findViewById(R.id.phone_ace_layout_set_up_id);
		phone_ace_layout_my_xiaoxi_id = (LinearLayout) findViewById(R.id.phone_ace_layout_my_xiaoxi_id);
		phone_ace_layout_my_kongjian_id = (LinearLayout) findViewById(R.id.phone_ace_layout_my_kongjian_id);
		
		phone_ace_layout_set_up_id.setOnClickListener(this);
		phone_ace_layout_my_xiaoxi_id.setOnClickListener(this);

		phone_ace_layout_my_fatie_id = (LinearLayout) findViewById(R.id.phone_ace_layout_my_fatie_id);
		phone_ace_layout_my_huitie_id = (LinearLayout) findViewById(R.id.phone_ace_layout_my_huitie_id);
		phone_ace_layout_my_shoucang_id = (LinearLayout) findViewById(R.id.phone_ace_layout_my_shoucang_id);
		phone_ace_layout_my_fatie_id.setOnClickListener(this);
		phone_ace_layout_my_huitie_id.setOnClickListener(this);
		phone_ace_layout_my_shoucang_id.setOnClickListener(this);

		phone_ace_layout_my_down_id = (LinearLayout) findViewById(R.id.phone_ace_layout_my_down_id);
		phone_ace_layout_my_down_id.setOnClickListener(this);
		//头像
		phone_ace_persnal_center_head_img_id = (ImageView) findViewById(R.id.phone_ace_pic_id);
		phone_ace_text_information_name_id = (TextView)findViewById(R.id.phone_ace_name_id);
		phone_ace_text_use_id = (TextView)findViewById(R.id.phone_ace_id_id);
		phone_ace_keyongfen_id = (TextView)findViewById(R.id.phone_ace_keyongfen_id);
		phone_ace_duanwei_id = (TextView)findViewById(R.id.phone_ace_duanwei_id);
		phone_ace_zhiwu_id = (TextView)findViewById(R.id.phone_ace_zhiwu_id);
		phone_ace_jiang_id = (TextView)findViewById(R.id.phone_ace_jiang_id);
		id_message_tips = (TextView)findViewById(R.id.id_message_tips);
		solrano_ace_btn_one_key_registration = findViewById(R.id.solrano_ace_btn_one_key_registration);
		tv_zhiwei = (TextView)findViewById(R.id.id_zhiwei_tv);

		id_send_topic_relynum = (ImageView)findViewById(R.id.id_send_topic_relynum);

		id_my_relymsg_flg = (TextView)findViewById(R.id.id_my_relymsg_flg);

		findViewById(R.id.phone_ace_layout_my_rely_msg).setOnClickListener(this);
		findViewById(R.id.phone_ace_layout_my_history_id).setOnClickListener(this);

		phone_ace_shenfen_id = (TextView)findViewById(R.id.phone_ace_shenfen_id);


		initPool();
	}

	/** 账号登陆 */
	private void changeUserLogin() {
		// One-shot flag; onResume clears it again.
		BaseApplication.useLoginOut = true;
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					// Defers the tab switch by about one second on a worker thread; systemQuit
					// below is called right away, before this wakes.
					Thread.sleep(1000);

				} catch (InterruptedException e) {

					e.printStackTrace();

				}

				// DefaultAct changes the tab UI, so this runs on the main thread.
				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						DefaultAct.setTabIndex(DefaultAct.TRADELIST);

						DefaultAct.noticeMessage(0);

					}
				});
			}
		}).start();

		SystemUtil.systemQuit(act, true);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		if(ismyself){
			phone_ace_persnal_center_head_img_id.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MyselfAct.this.context, UpdateUserinfoActivity.class);
					MyselfAct.this.startActivity(intent);
				}
			});
		}

		setClickErrorLayoutListener(new ClickErrorLayout() {

			@Override
			public void onClick() {
				// 重新获取签名mood
				readSignature();
				readUserInfo();
			}
		});

		phone_ace_layout_my_kongjian_id.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
				String visiturl;
				if (ismyself) {
					visiturl = "http://zone.example/zone/index.aspx?vs=1";
				} else {
					// Another user's zone is opened by appending their userid to the query string.
					visiturl = "http://zone.example/zone/showmyzone.aspx?vs=1&friuserid=" + userid;
				}


				SystemUtil.openWebSiteV2(context, visiturl);
			}
		});


		if(ismyself){
			solrano_ace_btn_one_key_registration.setOnClickListener(new View.OnClickListener() {
				@Override
					public void onClick(View v) {
					Msg.showdialog(MyselfAct.this.act, "正在签到...");
					SignInTask task = new SignInTask(MyselfAct.this.act);
					// initLogin is called again here to get the current md5 key at click time.
					task.setMd5Key(initLogin().getMd5Key());
					task.setListener(new SignInTask.SignInTaskListener() {

						@Override
						public void onOver(SignBean result) {
							Msg.hideDialog();
							signAction(result);
						}
					}).exec();
				}
			});
		}



	}

	private void signAction(final SignBean result){
		// Null means the request failed; a nonzero errortype shows the server message; only
		// errortype 0 opens the detail dialog.
		if(result == null){
			Msg.show(context, "异常");
		}else if(result.errortype!=0){
			Msg.show(context, result.msg);
		}else{
			DialogBox dialog = new DialogBox(act,result.msg);
			dialog.setOkText("查看详情");
			dialog.setListener(new DialogBox.OnDialogBoxButtonClick() {

				@Override
				public void onOk() {
					try{
						Intent intent = new Intent(MyselfAct.this.context, SignDetailAct.class);
						Bundle bd = new Bundle();
						// The list is passed as Serializable; a cast failure is caught and the
						// dialog is still dismissed.
						bd.putSerializable("signdetail", (Serializable) result.list);
						intent.putExtras(bd);
						MyselfAct.this.startActivity(intent);
					}catch(Exception e){
						e.printStackTrace();
					}
					dialog.dialogMiss();
				}

				@Override
				public void onCancel() {
					dialog.dialogMiss();
				}
			});

		}
	}

	@Override
	protected void initData() {
		super.initData();

		Intent intent = getIntent();
		if(intent != null){
			// A missing "userid" extra falls back to the logged-in user, so the screen then treats
			// itself as the user's own center.
			userid = intent.getIntExtra("userid", UserBean.userid);
			ismyself = userid == UserBean.userid;
			if(ismyself){
				nick = UserBean.nick;
				avatar = UserBean.userface;
			}else{
				// Without these extras, nick and avatar are null for another user's page.
				nick = intent.getStringExtra("nick");
				avatar = intent.getStringExtra("avatar");
				backkeyExit = false;
			}

		}

	}

	//头像签名
	private void readSignature(){
		ReadSignatureTask readsign =  new ReadSignatureTask(act);
		readsign.setUserid(userid);
		readsign.setListener(new ReadSignatureTask.ReadSignatureListener() {

			@Override
			public void onOver(UserInfoJsonBean result) {
				// The avatar is updated whenever the user's info came back, with or without a memo.
				if (result != null && result.info != null) {
					// The cached stone value is filled, from an answer with a memo, only while it is
					// still zero or negative; a positive value is kept.
					if(!TextUtils.isEmpty(result.info.memo) && LoginHelper.UserStone <= 0){
						LoginHelper.UserStone = result.info.stone;
					}

					Log.v(TAG,"readSignature  result.info.userface: "+result.info.userface+" | "+result.info.facebig);
					showAvatar(userid,result.info.facebig);

				}

			}

		}).exec();

	}
	//个人信息
	private void readUserInfo(){
		ReadUserInfoTask readinfo = new ReadUserInfoTask(act);
		readinfo.setUserid(userid);
		readinfo.setListener(new ReadUserInfoTask.ReadUserInfoListener() {

			@Override
			public void onOver(MyInfoPageBean result) {
				// For other users every stat, medal and identity view is hidden, whatever the
				// result holds, and the name shows nick (from the intent for another user).
				if (ismyself && result != null && result.info != null) {
					MyInfoBean info = result.info;
					phone_ace_keyongfen_id.setText(info.validcent + "");
					phone_ace_duanwei_id.setText(info.rank + "");

					phone_ace_keyongfen_id.setVisibility(View.VISIBLE);
					phone_ace_duanwei_id.setVisibility(View.VISIBLE);

					// An empty server nick falls back to the nick taken from UserBean or the
					// intent.
					if(TextUtils.isEmpty(info.nick)){
						phone_ace_text_information_name_id.setText(nick);
					}else{
						phone_ace_text_information_name_id.setText(info.nick);
					}

					Log.v(TAG, "-myself--------------info.nick-"+info.nick);
					tv_zhiwei.setVisibility(View.GONE);
					Log.v(TAG, "职务:"+info.job);

					showTopicNewrlyTipc(result.topicnewrly);

					List<MedalBean> medalslist = result.medalslist;
					if (medalslist != null) {
						phone_ace_jiang_id.setVisibility(View.VISIBLE);
						Log.v(TAG,medalslist.size()+"----------------");
						SpannableStringBuilder ssb = null;
						TextStyleUtil.OnTextStyleChangeListener textListener = null;
						for (MedalBean bean : medalslist) {
							// The builder and its listener are made on the first medal; an empty
							// list shows the view but never sets its text.
							if(ssb == null){
								ssb = new SpannableStringBuilder();
								final SpannableStringBuilder tmps = ssb;
								textListener = new TextStyleUtil.OnTextStyleChangeListener() {

									@Override
									public void onStyleChange() {
										// Called as icons finish loading, re-setting the shared
										// builder so the TextView redraws with the new spans.
										phone_ace_jiang_id.setText(tmps);
									}
								};
							}

							// Each medal icon is drawn 20dp high, converted to pixels.
							TextStyleUtil.appendIcon(pool, context, ssb, bean.img_path, textListener,
									SystemUtil.dip2px(MyselfAct.this, 20));
						}
					} else {
						phone_ace_jiang_id.setVisibility(View.GONE);
					}

					//显示身份标签
					try {

						Log.v(TAG,"身份标识："+result.iconlist);
						if(TextUtils.isEmpty(result.iconlist)){
							phone_ace_shenfen_id.setVisibility(View.GONE);
						}else{
							setShenfen(phone_ace_shenfen_id,result.iconlist,context,pool);
						}

					}catch (Exception e){
						e.printStackTrace();
						phone_ace_shenfen_id.setVisibility(View.GONE);
					}


				} else {
					phone_ace_text_information_name_id.setText(nick);
					phone_ace_keyongfen_id.setVisibility(View.GONE);
					phone_ace_duanwei_id.setVisibility(View.GONE);
					phone_ace_jiang_id.setVisibility(View.GONE);
					phone_ace_shenfen_id.setVisibility(View.GONE);
				}

			}

		}).exec();
	}

	private void showAvatar(int userid,String avatarurl){

		// An empty URL falls back to the cached UserBean face for the own user; others get the
		// default picture and stop here.
		if(TextUtils.isEmpty(avatarurl)){
			if(ismyself){
				avatarurl = UserBean.userface;
			}else {
				phone_ace_persnal_center_head_img_id.setImageResource(R.drawable.picture_default_large_img);
				return;
			}
		}

		if(avatarurl!=null && avatarurl.indexOf("http://") == 0){

			if(!TextUtils.isEmpty(avatarurl)){
				CIM.from(context)
						.displayImage(context, phone_ace_persnal_center_head_img_id, avatarurl, R.drawable.picture_default_large_img, pool, 0, new CIM.ImageManageListener() {

							@Override
							public void onCompleted(Bitmap bitmap) {
								if(bitmap!=null && !bitmap.isRecycled()){
									// Rounds the corners with radius 5 before display.
									phone_ace_persnal_center_head_img_id.setImageBitmap(ImageUtil.toRoundCorner(bitmap, 5));
								}
							}
						});
			}

		}else if(avatarurl!=null){

			// local file path: load a thumbnail directly
			int w = (int) getResources().getDimension(R.dimen.phone_ace_center_head_size);
			// Decodes a thumbnail bounded to the head-size dimension on both sides, so a large
			// local file is not loaded at full size.
			Bitmap cachedImage = UBitmap.getThumbnailBitmap(avatarurl, w, w);
			if(cachedImage!=null && !cachedImage.isRecycled()){
				cachedImage = ImageUtil.toRoundCorner(cachedImage, 5);
				phone_ace_persnal_center_head_img_id.setImageBitmap(cachedImage);
			}

		}else{
			phone_ace_persnal_center_head_img_id.setImageBitmap(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 101 && data != null) {
			data.getStringExtra("title");
			data.getIntExtra("pos", -1);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(ismyself){
			// Clears the notice counts whenever the own center comes to the front.
			DefaultAct.noticeMessage(0, 0);
		}

		if(ismyself){
			// Reloaded from UserBean on every resume so edits made in the profile screen show on
			// return.
			userid = UserBean.userid;
			nick = UserBean.nick;
			avatar = UserBean.userface;
			phone_ace_text_use_id.setText(userid+"");
		}

		LoginHelper help = new LoginHelper(this);

		Log.v("my","onResume  UserBean.userid:"+UserBean.userid+"|"+UserBean.lxt+"   ===help:"+help.getUserid()+"|"+help.getUserLxt());

		// Runs for both own and other users; the line above only covers the own case.
		phone_ace_text_use_id.setText(userid+"");

		//个人信息
		readUserInfo();

		// 获取签名mood
		readSignature();

		// Resets the flag set by changeUserLogin once the screen has resumed.
		if(BaseApplication.useLoginOut){
			BaseApplication.useLoginOut = false;
		}

		// fetch unread reply and message counts in the background
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread; results go back through the handler as message 100. A
				// null result posts nothing, so badges keep their previous state.
				NoticeCenterOperate op = new NoticeCenterOperate(getApplication());
				NoticecenterPageBean bean = op.GetNoteicInfo();
				if (bean != null) {
					Log.v(TAG,"Thread..getnum.      start    "+bean.rlycount+" | "+bean.msgcount);
					MsgNum num = new MsgNum(bean.rlycount,bean.msgcount);
					MyselfAct.this.handler.obtainMessage(100,num).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Created as a field, so it binds to the main looper and its updates run on the UI thread.
	 * msg.what is not checked: any message is cast to MsgNum, and a wrong type is caught below.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				MsgNum num = (MsgNum)msg.obj;
				Log.v(TAG,"Thread..getnum handler.      start ..............num   "+num.rlycount+"|"+num.msgcount);
				// A count of zero or less hides the badge instead of showing "0".
				if(num.rlycount>0){
					id_my_relymsg_flg.setText(num.rlycount+"");
					id_my_relymsg_flg.setVisibility(View.VISIBLE);
				}else{
					id_my_relymsg_flg.setVisibility(View.GONE);
				}

				if(num.msgcount>0){
					id_message_tips.setText(num.msgcount + "");
					id_message_tips.setVisibility(View.VISIBLE);
				}else{
					id_message_tips.setVisibility(View.GONE);
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_ace_layout_my_down_id:
			Intent downIntent = new Intent(context, DloadMainAct.class);
			startActivity(downIntent);
			break;
		case R.id.phone_ace_layout_mine_id:
			Intent userInfoIntent = new Intent(context, UpdateUserinfoActivity.class);
			startActivity(userInfoIntent);

			break;
		case R.id.phone_ace_layout_set_up_id:
			if(ismyself){
				// 设置，
				Intent intent = new Intent(context, SetUpAct.class);
				startActivity(intent);
			}else{
				goback();
			}

			break;
		case R.id.phone_ace_layout_my_history_id:
				// 最近在看，
				 Intent historyIntent = new Intent(context, MyHistoryAct.class);
				 startActivity(historyIntent);
			
			break;
		case R.id.phone_ace_layout_my_fatie_id:
			gotoTopicList(0);
			break;
		case R.id.phone_ace_layout_my_huitie_id:
			gotoTopicList(1);
			break;
		case R.id.phone_ace_layout_my_shoucang_id:
			gotoTopicList(2);
			break;
		case R.id.phone_ace_layout_my_xiaoxi_id:
				if(ismyself){
					// Hides the badge at once; the next onResume fetches fresh counts.
					id_message_tips.setVisibility(View.GONE);
					DefaultAct.noticeMessage(0, 0);
					Intent intent = new Intent();
					intent.setClass(context, MessageConversationList.class);
					startActivity(intent);
				}else{
					// For another user this opens a direct conversation with them instead of the
					// own message list.
					com.solrano.msglib.SystemUtil.gotoMessageDetail(context, userid, nick, false);
				}

			break;

		case R.id.phone_ace_layout_my_rely_msg:
			Intent msgintent = new Intent();
			msgintent.setClass(context, RelyMsgListActivity.class);
			startActivity(msgintent);

			break;
		default:
			break;
		}
	}

	/**
	 * index is 0, 1 or 2 from the three list layouts; userid and ismyself tell MyListAct whose
	 * lists to show.
	 */
	private void gotoTopicList(int index){
		Intent listIntent = new Intent(this, MyListAct.class);
		listIntent.putExtra("index", index);
		listIntent.putExtra("userid", userid);
		listIntent.putExtra("ismyself", ismyself);
		startActivity(listIntent);
	}

	public void showTopicNewrlyTipc(int topicnewrly) {
		// The badge view is checked for null before use.
		if (id_send_topic_relynum != null) {
			if (topicnewrly > 0) {
				id_send_topic_relynum.setVisibility(View.VISIBLE);
			}else {
				id_send_topic_relynum.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Static so other screens can render identity tags with their own TextView and pool. The view
	 * becomes visible before any icon is added.
	 */
	public static void setShenfen(final TextView phone_ace_shenfen_id,String shenfentags,Context context,ExecutorService pool){
		phone_ace_shenfen_id.setVisibility(View.VISIBLE);

		// The pipe must be escaped because split takes a regex; "a.png|b.png" gives two entries,
		// and trailing empty entries are dropped, so "a.png|" gives one.
		String[] iconArr = shenfentags.split("\\|");

		Log.v(TAG,"身份标识："+shenfentags+" = "+iconArr.length+iconArr);

		if(iconArr!=null && iconArr.length>0){

			// Icon size is 20dp in pixels, as for the medals.
			float w = SystemUtil.dip2px(context, 20);

			SpannableStringBuilder ssb = null;
			TextStyleUtil.OnTextStyleChangeListener textListener = null;

			for (String icon : iconArr) {
				if(ssb == null){
					ssb = new SpannableStringBuilder();
					final SpannableStringBuilder tmps = ssb;
					textListener = new TextStyleUtil.OnTextStyleChangeListener() {

						@Override
						public void onStyleChange() {
							phone_ace_shenfen_id.setText(tmps);
						}
					};
				}

				// Each entry is passed on as an icon path; every one appends to the same builder.
				TextStyleUtil.appendIcon(pool, context, ssb, icon, textListener,w);
			}
		}

	}


}
