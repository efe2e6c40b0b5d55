/*
 * Runs the screen for writing a new forum post or editing a saved one. The forum and user come
 * from either a link URI or intent extras; the screen then builds a new Article or loads a stored
 * one. One BaseFragment subclass, picked by the article's cid, is shown in id_containerBody and
 * edits that shared Article, calling back through FragmentListiner.doSave and doSend. Sending
 * checks field lengths, stores the article, queues it on SendService.queue and starts the service.
 * Back navigation goes through goback, and a header popup of post types switches fragments through
 * the handler and switchTopic.
 */
package com.solrano.sendtopic;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrano.common.user.UserBean;
import com.solrano.common.utils.UPreference;
import com.solrano.sendtopic.adapter.ListAdpter;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.bean.ArticleType;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.bean.Constant;
import com.solrano.sendtopic.db.ado.ArticleAdo;
import com.solrano.sendtopic.fragment.AskFragment;
import com.solrano.sendtopic.fragment.BaseFragment;
import com.solrano.sendtopic.fragment.BlessingFragment;
import com.solrano.sendtopic.fragment.CompositeFragment;
import com.solrano.sendtopic.fragment.HideFragment;
import com.solrano.sendtopic.fragment.ResFragment;
import com.solrano.sendtopic.fragment.VoteFragment;
import com.solrano.sendtopic.fragment.dialog.CustomDialogFragment;
import com.solrano.sendtopic.listerner.FragmentListiner;
import com.solrano.sendtopic.manager.AppManager;
import com.solrano.sendtopic.send.SendService;
import com.solrano.sendtopic.util.LogUtil;
import com.solrano.sendtopic.util.StringUtils;
import com.solrano.sx.util.SystemUtil;
import com.solrano.sendtopic.view.ToastUtil;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.data.MyInfoOperate;
import com.solrano.sjgslib.pagebean.MyInfoPageBean;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发帖
 * 
 */
public class WriteTopicActivity extends FragmentActivity implements
		OnClickListener, FragmentListiner {

	public static final String TAG = "WriteTopicActivity";

	public static final int INPUT_HINDE = 1;
	public static final int INPUT_SHOW = 2;
	public static final int INPUT_IGNORE = 3;

	/**
	 * 请求图片
	 */
	public static final int REQUEST_CODE_IMAGE = 1;
	/**
	 * 拍照
	 */
	public static final int REQUEST_CODE_CARMER = 2;
	/**
	 * 资源
	 */
	public static final int REQUEST_CODE_ADD_RES = 3;

	/**
	 * 切换贴子类型
	 */
	public static final int REQUEST_CODE_SWITCH_TYPE = 7;

	/**
	 *删除图库图片
	 */
	public static final int REQUEST_CODE_DEL_PIC = 8;

	/**
	 * The single Article shared by reference with whichever fragment is shown. switchTopic hands
	 * this same object to each new fragment, and goback, doSend and the draft dialog all read it
	 * here rather than from a copy.
	 */
	public Article article;
	private ImageButton btn_back;
	ImageButton btn_send;
	private TextView head_title;
	String forumname;

	/**
	 * Activity被调用，目的 1 、发表帖子 2、编辑帖子
	 */
	int intent;

	/**
	 * 发表/编辑 操作类型
	 */
	public static final int INTENT_ARTICLE_ADD = 5;
	public static final int INTENT_ARTICLE_ADD_AND_TYPE = 15;
	
	public static final int INTENT_ARTICLE_EDIT = 6;
	int operate_type;

	/**
	 * Fixed pool of POOL_NUM threads created in onCreate. Only ResFragment receives it, in
	 * switchTopic, and onDestroy shuts it down.
	 */
	public ExecutorService pool;
	final int POOL_NUM = 6;
	/**
	 * The fragment now in the container. The send button, goback and switchTopic call send or
	 * saveCheck(false) on it, so each of them first checks it for null.
	 */
	BaseFragment baseFragment;
	String phone = "";
	CustomDialogFragment dialogFragment;
	/**
	 * 对话框Tips
	 */
	final String Tips_Dialog = "dialog";
	/**
	 * 选择论坛
	 */
	TextView tv_select;
	ListAdpter popupAdpter;
	PopupWindow popupWindow;

	/**
	 * Index into Constant.articleTypeList that sets the header title. Because the field is static
	 * it outlives the activity, so initData and onDestroy reset it to 0 and the handler sets it
	 * from msg.arg1.
	 */
	public static int select_id = 0;

	/**
	 * 表示当前操作状态 true=退出 false=其他
	 */
	boolean isBack = true;

	/**
	 * Reads the launch parameters before building views, because initData later creates the
	 * Article from forumid and forumname and relies on the pool already existing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after the content is set.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.write_topic);

		System.out.println("WriteTopicActivity onCreate --------0202-------------------------------  ");
		// Registers under the key "WriteTopicActivity"; onDestroy deletes the same key.
		AppManager.getInstance().add("WriteTopicActivity", WriteTopicActivity.this);
		
		try {
			Intent intent = getIntent();
			Uri uri = intent.getData();
			// A link launch puts the forum, user id and lxt into fields, with lxt and userid going
			// into static UserBean fields. It carries no "intent" extra, so the screen later runs
			// in add mode.
			if (uri!=null) {
				Log.v(TAG, "getScheme: uri  "+uri.buildUpon().clearQuery().build().toString());
				Log.v(TAG, "getScheme: "+uri.getScheme());
				Log.v(TAG, "getScheme: userid "+uri.getQueryParameter("userid"));
				Log.v(TAG, "getScheme: forumid  "+uri.getQueryParameter("forumid"));
				// Logs only whether lxt is present, masked as ***, never its value.
				Log.v(TAG, "getScheme: lxt  "+(TextUtils.isEmpty(uri.getQueryParameter("lxt")) ? "" : "***"));
				
					forumid = StringUtils.string2Int(uri.getQueryParameter("forumid"));
					UserBean.lxt = uri.getQueryParameter("lxt");
					UserBean.userid = StringUtils.string2Int(uri.getQueryParameter("userid"));
					forumname = uri.getQueryParameter("forumname");
			}else{
					// In a normal launch the extras give the forum and the mode
					// (INTENT_ARTICLE_ADD, INTENT_ARTICLE_ADD_AND_TYPE or INTENT_ARTICLE_EDIT),
					// with 0 when absent.
					forumid = intent.getIntExtra("forumid", 0);
					forumname = intent.getStringExtra("forumname");
					this.intent = intent.getIntExtra("intent", 0);
					Log.v(TAG, "intent: "+ this.intent+(this.intent == INTENT_ARTICLE_EDIT));

					// Only edit mode may open without a positive forumid, because it loads a
					// stored article by id in initData instead of creating one for a forum.
					if (forumid <= 0 && this.intent!=INTENT_ARTICLE_EDIT) {
						this.finish();
						ToastUtil.showToast(this, "请先选择论坛！");
						return;
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.writeExceptionLog(e);
			ToastUtil.showToast(this, "启动失败");
			this.finish();
		}
		pool = Executors.newFixedThreadPool(POOL_NUM);

		// initView runs before initData because switchTopic, called from initData in edit mode,
		// writes the header title into tv_select.
		initView();
		initData();
		initEvent();
		
	}

	/**
	 * Wires the back and send buttons to onClick and makes the title open the post-type popup.
	 */
	public void initView() {
		btn_back = (ImageButton) this
				.findViewById(R.id.phone_act_head_imbtn_wrong_id);
		btn_back.setOnClickListener(this);
		btn_send = (ImageButton) this
				.findViewById(R.id.phone_act_head_imbtn_right_id);
		btn_send.setOnClickListener(this);

		tv_select = (TextView) this
				.findViewById(R.id.phone_act_head_title_text_id);
		tv_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPopupWindow();
			}
		});

		// On a fresh launch select_id is 0, so the title reads "发" followed by the name of the
		// first entry in Constant.articleTypeList.
		tv_select.setText("发" + Constant.articleTypeList.get(select_id).name);
	}

	/**
	 * Chooses between edit mode, which loads the article by id and shows the fragment for its cid,
	 * and add mode, which builds a new composite post. It then starts the file-directory setup and
	 * the user score fetch in the background.
	 */
	public void initData() {
		select_id = 0;
		System.out.println("FindBackPwd2Act-->" + phone);
		Intent intent_ac = getIntent();
		// Reads the "intent" extra again; after a link launch it is missing, so the value 0 sends
		// control to the add branch.
		intent = intent_ac.getIntExtra("intent", 0);

		if (intent == INTENT_ARTICLE_EDIT) {
			System.out.println("/编辑");
			// A missing id gives -1, and any id of 0 or less closes the screen.
			int editId = intent_ac.getIntExtra("id", -1);
			if (editId > 0) {
				article = ArticleAdo.getById(this, editId);
				if (article != null && article.topicBean != null) {
					System.out.println("cid:"+article.topicBean.cid+"  formid:"+article.topicBean.forumid);
					// The article's own cid is passed, so the equality check in switchTopic would
					// return early. It is skipped only because intent equals INTENT_ARTICLE_EDIT,
					// and that is what makes the stored type's fragment get built.
					switchTopic(article.topicBean.cid);
				}
			} else {
				this.finish();
				ToastUtil.showToast(this, "请重试");
			}
		} else {
			System.out.println("add  ............");
			CompositeFragment fragment = new CompositeFragment();
			// add is used instead of replace because the container is still empty on first
			// creation.
			addFragment(fragment);
			baseFragment = fragment;

			select_id = 0;

			// The new article takes the type_id of list entry 0, the same entry select_id points
			// at for the title.
			article = new Article(UserBean.userid, forumid, forumname,Constant.articleTypeList.get(select_id).type_id);
			article.topicBean.cid = Constant.articleTypeList.get(select_id).type_id;
			// Setting the field after the commit still works, because commitAllowingStateLoss only
			// schedules the transaction and the fragment's views are created later. switchTopic
			// relies on the same ordering.
			fragment.article = article;

		}
		
		//create a dir for file operation.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemUtil.initFileDir();
			}
		}).start();
		
		// Runs on every launch in both modes and stores the user's score in preferences when the
		// request succeeds.
		initUserData();
	}

	public void initEvent() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.phone_act_head_imbtn_wrong_id) {
			System.out.println("back");
			SystemUtil.hideInputMethod(this);
			goback();
		} else if (id == R.id.phone_act_head_imbtn_right_id) {
			// The send button only delegates to the current fragment; nothing happens if no
			// fragment was set.
			if (baseFragment != null) {
				baseFragment.send();
			}
		}
	}

	/**
	 * 切换贴子
	 * 
	 * @param cid
	 */
	private void switchTopic(int cid) {
		// Picking the type already shown does nothing in add mode. In edit mode the first call
		// must go through even though the cid is unchanged.
		if (cid == this.article.topicBean.cid
				&& this.intent != INTENT_ARTICLE_EDIT) {
			System.out.println("  不变  ...................");
			return;
		}

		if (baseFragment != null) {
			// saveCheck(false) lets the outgoing fragment write its pending input into the shared
			// article before it is replaced.
			baseFragment.saveCheck(false);
		}
		// The CAPP upload list is cleared on every real type change, not only when the screen is
		// destroyed.
		CAPP.clearUploadList();
		
		// Each branch follows one pattern: replace the fragment, give it the shared article and
		// the mode, record the new cid on the article, and make it the current fragment. The cid
		// values follow the branch comments.
		if (cid == 7) {// 问题帖
			AskFragment fragment = new AskFragment();
			replaceFragment(fragment);
			fragment.article = this.article;
			fragment.opt_intent = this.intent;
			this.article.topicBean.cid = cid;
			baseFragment = fragment;
		} else if (cid == 101 || cid == 102 || cid == 106 || cid == 107) {// 资源帖
			ResFragment fragment = new ResFragment();
			replaceFragment(fragment);
			fragment.article = this.article;
			fragment.opt_intent = this.intent;
			this.article.topicBean.cid = cid;
			fragment.pool = this.pool;
			baseFragment = fragment;
		} else if (cid == 81) {// 祝福帖
			BlessingFragment fragment = new BlessingFragment();
			replaceFragment(fragment);
			fragment.article = this.article;
			fragment.opt_intent = this.intent;
			this.article.topicBean.cid = cid;
			baseFragment = fragment;
		} else if (cid == 5) {// 隐藏帖
			System.out.println(" 隐藏帖   ");
			HideFragment fragment = new HideFragment();
			replaceFragment(fragment);
			fragment.article = this.article;
			fragment.opt_intent = this.intent;
			this.article.topicBean.cid = cid;
			baseFragment = fragment;
		} else if (cid == 4) {// 投票帖
			VoteFragment fragment = new VoteFragment();
			replaceFragment(fragment);
			fragment.article = this.article;
			fragment.opt_intent = this.intent;
			this.article.topicBean.cid = cid;
			baseFragment = fragment;
		} else if (cid == 1) {// 综合帖
			System.out.println(" 综合帖   ");
			CompositeFragment fragment = new CompositeFragment();
			replaceFragment(fragment);
			fragment.article = this.article;
			fragment.opt_intent = this.intent;
			this.article.topicBean.cid = cid;
			baseFragment = fragment;
		}
		// If no branch matches, the old fragment and cid stay in place, although saveCheck and the
		// list clearing have already run. The title changes only when articleTypeCidMap knows the
		// cid and the name is not empty.
		ArticleType at = Constant.articleTypeCidMap.get(cid);
		if (tv_select != null && at != null && !TextUtils.isEmpty(at.name)) {
			tv_select.setText("发"+at.name);
		}
	}

	/**
	 * ADD Fragment
	 * 
	 * @param fragment
	 */
	private void addFragment(Fragment fragment) {
		// commitAllowingStateLoss avoids the IllegalStateException that commit throws after the
		// state has been saved. Any other exception is printed and swallowed, and the fragment is
		// then not shown.
		if (fragment != null) {
			try {
				FragmentManager fg = this.getSupportFragmentManager();
				FragmentTransaction transaction = fg.beginTransaction();
				transaction.add(R.id.id_containerBody, fragment);
				transaction.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * replaceFragment
	 * 
	 * @param fragment
	 */
	private void replaceFragment(Fragment fragment) {
		// Replaces every fragment in id_containerBody with the given one, using the same commit
		// and error handling as addFragment.
		if (fragment != null) {
			try {
				FragmentManager fg = this.getSupportFragmentManager();
				FragmentTransaction transaction = fg.beginTransaction();
				transaction.replace(R.id.id_containerBody, fragment);
				transaction.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here without calling super, so leaving the screen always goes
		// through goback and its draft prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("onKeyDown...KeyEvent.KEYCODE_BACK");
			SystemUtil.hideInputMethod(this);
			goback();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 返回查询当前界面数据是否为空白 是 退出 否 提示是否保存草稿
	 */
	public void goback() {
		// First flushes the fragment's input into the article, then decides between closing and
		// offering to save a draft.
		try {
			if (baseFragment != null) {
				baseFragment.saveCheck(false);
			}

			// Covers an edit whose stored article could not be loaded.
			if (article == null) {
				this.finish();
			} else if (TextUtils.isEmpty(article.topicBean.title)
					&& TextUtils.isEmpty(article.topicBean.content)
					&& (article.adjunctMap.size() == 0)) {
				boolean isShow = false;
				int cid = article.topicBean.cid;
				if (cid == 7 && article.topicBean.score > 0) {
					isShow = true;
				} else if ((cid == 101 || cid == 102)
						&& article.topicBean.classid > 0) {
					isShow = true;
				} else if (cid == 81
						&& (article.topicBean.rlyscore > 0 || article.topicBean.score > 0)) {
					isShow = true;
				} else if (cid == 5
						&& !TextUtils.isEmpty(article.topicBean.hideContent)) {
					isShow = true;
				} else if (cid == 4
						&& !TextUtils.isEmpty(article.topicBean.voteContent)) {
					isShow = true;
				} else if (cid == 1) {
					isShow = false;
				}

				if (isShow) {
					showCustomDialog();
				} else {
					finish();
				}
			} else {
				// Any title, content or attachment always triggers the prompt.
				showCustomDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the quit dialog. "No" closes and discards the post; "yes" marks it as a draft, saves
	 * it, adds it to SendingActivity's draft list and closes.
	 */
	void showCustomDialog() {
		OnClickListener no = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		};

		OnClickListener yes = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.v(TAG,"保存草稿贴......"+article);
				if (article!=null) {
					Log.v(TAG,"保存草稿贴......0");
					article.setArticleState(Article.STATE_DRAFT);
					// saveArticle returns false when title, content and attachments are all empty,
					// and in that case the activity stays open.
					if (saveArticle(article)) {
						SystemUtil.hideInputMethod(WriteTopicActivity.this);
						SendingActivity.addArticle2List_caogao(article);
						finish();
					}
				}else {
					Log.v(TAG,"保存草稿贴......1");
					finish();
				}
			}
		};
		String msg;
		// The edit mode wording differs because the draft already exists and will be updated.
		if (intent == INTENT_ARTICLE_EDIT) {
			msg = getString(R.string.tips_ask_back_edit);
		} else {
			msg = getString(R.string.tips_ask_back);
		}

		FragmentManager fg = this.getSupportFragmentManager();
		dialogFragment = new CustomDialogFragment().setOpt(yes, no,
				getString(R.string.tip_quit_yes),
				getString(R.string.tip_quit_no), msg);
		FragmentTransaction transaction = fg.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// The dialog is shown under the tag "dialog" with a fade transition.
		dialogFragment.show(transaction, Tips_Dialog);
	}

	public void close(DialogFragment dialogFragment) {
		if (dialogFragment != null) {
			dialogFragment.dismiss();
		}
	}

	/**
	 * 更多菜单弹窗
	 */
	public void showPopupWindow() {
		try {
			SystemUtil.hideInputMethod(this);
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels; // 屏幕宽度（像素）
			if (popupWindow != null && popupAdpter != null) {
				// Centers a popup assumed to be 120dp wide. For example, if dip2px gives 360px on
				// a 1080px-wide screen, the x offset is (1080 − 360) / 2 = 360.
				int tap = (width - SystemUtil.dip2px(this, 120)) / 2;
				popupWindow.showAsDropDown(findViewById(R.id.id_head_layout),
						tap, 0);
				popupAdpter.notifyDataSetChanged();
			} else {
				LayoutInflater mLayoutInflater = LayoutInflater.from(this); // 导入布局
				final View myView = mLayoutInflater.inflate(
						R.layout.phone_ace_submenu_yy, null);

				popupWindow = new PopupWindow(myView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true); // 建立popupWindow

				// Giving the popup a background drawable is what lets outside touches and the back
				// key dismiss it on older platform versions.
				popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景透明
				popupWindow.setOutsideTouchable(true); // 触摸popupWindow外部，popupWindow消失
				popupWindow.setFocusable(true);
				popupWindow.setAnimationStyle(R.style.popwin_anim_style);

				int tap = (width - SystemUtil.dip2px(this, 120)) / 2;
				popupWindow.showAsDropDown(findViewById(R.id.id_head_layout),
						tap, 0);

				ListView listView = (ListView) myView
						.findViewById(R.id.phone_ace_list_submenu_id);
				popupAdpter = new ListAdpter(this,
						Constant.articleTypeList, handler);
				listView.setAdapter(popupAdpter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message 100 carries the chosen ArticleType in obj and its list index in arg1. The handler
	 * closes the popup, updates the title and select_id, and switches the fragment.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {// 选择贴子类型，关闭弹窗
				// Skips dismissing while the activity is finishing, when its window may already be
				// going away.
				if (popupWindow != null && !isFinishing()) {
					popupWindow.dismiss();
				}

				ArticleType at = (ArticleType) msg.obj;
				System.out.println(at.name);
				tv_select.setText("发" + at.name);
				select_id = msg.arg1;

				switchTopic(at.type_id);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Stays 0 unless onCreate sets it from the URI or extras; initData passes it to the new
	 * Article.
	 */
	int forumid = 0;

	@Override
	public void done(Object obj) {
		System.out.println("done(Object obj)  ......");
	}

	@Override
	public void doSave(Article obj) {
		if (saveArticle(obj)) {
			SystemUtil.hideInputMethod(this);
			SendingActivity.addArticle2List(this.article);
			finish();
		}
	}

	@Override
	public void doSend(Article obj) {
		if (validateLength(article.topicBean.title, article.topicBean.content)) {

			if (saveSendArticle(article)) {
				start(article);
			}
		}
	}

	/**
	 * Rejects a post with no title, content or attachments. Otherwise it stamps addtime, sets the
	 * status to sending and writes with saveDraft, in edit mode as well.
	 */
	public boolean saveSendArticle(Article obj) {
		boolean isFlag = false;
		if (obj != null && obj.topicBean != null) {
			if (TextUtils.isEmpty(obj.topicBean.title)
					&& TextUtils.isEmpty(obj.topicBean.content)
					&& (obj.adjunctMap.size() == 0)) {
				ToastUtil.showToast(this, R.string.len_content_no);
			} else {
				obj.topicBean.addtime = new Date().getTime();
				isFlag = true;
				obj.topicBean.status = Article.STATE_SENDING;
				LogUtil.writeLog("WriteTopicActivity  开始保存帖子" + obj.topicBean.title);
				System.out.println("WriteTopicActivity开始保存帖子" + obj.topicBean.content);
				ArticleAdo articleAdo = new ArticleAdo(this);
				articleAdo.saveDraft(obj);
			}
		}

		return isFlag;
	}

	/**
	 * Same emptiness check as saveSendArticle, but it leaves the status alone and uses updateDraft
	 * in edit mode and saveDraft otherwise. obj and its topicBean must be non-null.
	 */
	public boolean saveArticle(Article obj) {
		boolean isFlag = false;
		if (TextUtils.isEmpty(obj.topicBean.title)
				&& TextUtils.isEmpty(obj.topicBean.content)
				&& (obj.adjunctMap.size() == 0)) {
			ToastUtil.showToast(this, R.string.len_content_no);
		} else {
			obj.topicBean.addtime = new Date().getTime();
			isFlag = true;
			LogUtil.writeLog("WriteTopicActivity  开始保存帖子" + obj.topicBean.title);
			System.out.println("WriteTopicActivity开始保存帖子" + obj.topicBean.content);
			ArticleAdo articleAdo = new ArticleAdo(this);
			if (this.intent == INTENT_ARTICLE_EDIT) {
				articleAdo.updateDraft(obj);
			} else {
				articleAdo.saveDraft(obj);
			}
		}
		return isFlag;
	}

	public boolean validateLength(String title, String content) {
		boolean isFlag = false;
		if (title.length() < 3) {
			ToastUtil.showToast(this, R.string.len_title_3);
		} else if (title.length() > 30) {
			ToastUtil.showToast(this, R.string.len_title_30);
		} else if (content.length() < 9) {
			ToastUtil.showToast(this, R.string.len_content_9);
		} else if (content.length() > 4000) {
			ToastUtil.showToast(this, R.string.len_content_4k);
		} else if (article.topicBean.cid == 107
				&& article.adjunctList.size() > 0) {
			for (TopicAttachmentBean tab : article.adjunctList) {
				// Null attachments are skipped and do not block the send.
				if (tab != null) {
					if (TextUtils.isEmpty(tab.title)) {
						ToastUtil.showToast(this,
								R.string.len_content_video_name_emp);
						return isFlag;
					} else if (TextUtils.isEmpty(tab.httpprevurl)) {
						ToastUtil
								.showToast(this, R.string.len_content_video_url_emp);
						return isFlag;
					}else if (!tab.httpprevurl.contains("http://") && !tab.httpprevurl.contains("https://")) {
						ToastUtil
								.showToast(this, R.string.stb_sjgs_http_unok_text);
						return isFlag;
					}
				}
			}

			isFlag = true;

		} else if (article.topicBean.cid == 107) {
			ToastUtil.showToast(this,R.string.len_content_video_attach_emp);
		} else {
			isFlag = true;
		}

		return isFlag;
	}

	/**
	 * 启动发送
	 * 
	 * @param article
	 */
	public void start(Article article) {
		// The order matters: the post enters SendingActivity's list, is marked as sending, and is
		// placed on SendService.queue before the service starts, so the service finds it when it
		// runs.
		System.out.println("WriteTopicActivitystart send......");
		// 进入发送队列 保存发送贴子
		SendingActivity.addArticle2List(article);
		// 设置贴子状态 之后 启动发帖服务
		article.setArticleState(Article.STATE_SENDING);
		// 服务发送帖子的消息队列
		SendService.queue.offer(article);
		Intent sendServiceIntent = new Intent(WriteTopicActivity.this,
				SendService.class);
		startService(sendServiceIntent);

		SystemUtil.hideInputMethod(this);
		finish();
	}

	
	 // 如果应用程序希望根据特定显示定向继续处理大多数配置更改,然后你可以指定 configChanges android:manifest.xml中的属性 
	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		
		Log.e(TAG, "  onConfigurationChanged  ");
		// Reads the current resource configuration rather than newConfig. Both branches request
		// portrait, so a rotation to landscape is turned back to portrait.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { 
            // 面向横向配置 
            Log.i("info", "onConfigurationChanged  landscape"); 
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } 
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { 
            // 面向纵向配置 
            Log.i("info", "onConfigurationChanged  portrait"); 
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onConfigurationChanged(newConfig); 
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static and shared state that would otherwise outlive the screen: the upload
		// list, the AppManager entry and select_id. shutdown lets tasks already in the pool
		// finish.
		System.out.println("WriteTopicActivityonDestroy  ..........    ");
		//如果没发送，清除云相册列表
		CAPP.clearUploadList();
		AppManager.getInstance().delete("WriteTopicActivity");
		select_id = 0;
		if (pool != null) {
			pool.shutdown();
		}
		super.onDestroy();
	}
	
    @Override
    protected void onResume() {
    	//屏幕常亮
    	SystemUtil.setActScreemLight(this);
        super.onResume();
    }
    
    /**
     * 获取用户分
     */
    public void initUserData(){
		// The request runs on its own thread. The score is stored as "rankcent" only when
		// errortype is 0 and info is present; any other result is ignored.
		new Thread(new Runnable() {
			public void run() {
				MyInfoPageBean pagebean=new MyInfoOperate(WriteTopicActivity.this).GetMyInfo(0);
				if(pagebean!=null&&pagebean.errortype==0&&pagebean.info!=null){
					Log.v(TAG, " initUserData  rankcent:"+pagebean.info.rankcent);
					UPreference.putInt(WriteTopicActivity.this,"rankcent", pagebean.info.rankcent);
				}
			}
		}).start();
    }
}
