/*
 * Edits an existing topic. initData reads topicid, pos and title from the intent, prepares an
 * Article, and starts InitDataTask; only a non-empty loaded content creates the CompositeFragment
 * that the finish button relies on. doSend checks lengths and then, on a worker thread, sends only
 * the title or content that differ from the loaded tmpTitle and tmpContent, posting toasts through
 * MyHandler. A successful edit returns title and pos with RESULT_OK. When the article has
 * attachments it is instead queued for SendService and only the title is edited here.
 */
package com.solrano.sx;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.solrano.common.user.UserBean;
import com.solrano.sendtopic.SendingActivity;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.fragment.BaseFragment;
import com.solrano.sendtopic.fragment.CompositeFragment;
import com.solrano.sendtopic.listerner.FragmentListiner;
import com.solrano.sendtopic.send.SendService;
import com.solrano.sx.util.SystemUtil;
import com.solrano.sendtopic.view.ToastUtil;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.BasePageBean;
import com.solrano.sjgslib.pagebean.TopicContentPageBean;

public class ModifyTopicActivity extends FragmentActivity implements View.OnClickListener, FragmentListiner {

	String TAG = "ModifyTopicActivity";
	ImageButton btn_back;
	ImageButton btn_send;
	BaseFragment baseFragment;
	/**
	 * The no-argument Handler binds to the thread creating the activity, the main thread, so
	 * messages posted from worker threads show their toasts on the UI thread.
	 */
	Handler handler = new MyHandler();

	TopicOperate topicOperate = new TopicOperate(this);
	int topicid = 0;
	int pos = 0;
	Article article;
	String tmpTitle; // 帖子标题
	String tmpContent; // 帖子内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_ace_recommend_c5_3);

		initView();

		initData();

		initEvent();
	}

	public void initView() {
		btn_back = (ImageButton) findViewById(R.id.phone_act_head_imbtn_cancel_id);
		btn_back.setOnClickListener(this);

		btn_send = (ImageButton) findViewById(R.id.phone_act_head_imbtn_finish_id);
		btn_send.setOnClickListener(this);
	}

	public void initData() {
		Intent intent = getIntent();
		// A missing extra yields -1, which the check below rejects along with 0.
		topicid = intent.getIntExtra("topicid", -1);
		pos = intent.getIntExtra("pos", -1);

		String title = intent.getStringExtra("title");
		tmpTitle = title;

		Log.i(TAG, "title:--" + title + "-----" + topicid);
		if (topicid > 0) {
			new InitDataTask().execute();
		} else {
			ToastUtil.showToast(this, "帖子id错误");
			finish();
		}

		// The article is built before the task's onPostExecute runs on the main thread, so it
		// already exists when the loaded content is stored into it.
		article = new Article(UserBean.userid, 0, "", 555);
		article.topicBean.id = topicid;
		article.topicBean.cid = 555;
		article.topicBean.title = title;
	}

	public void initEvent() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.phone_act_head_imbtn_cancel_id) {
			System.out.println(TAG + "     back  ");
			finish();
		} else if (id == R.id.phone_act_head_imbtn_finish_id) {
			// baseFragment stays null until content loads non-empty, so the button does nothing
			// before that or after an empty load.
			if (baseFragment != null)
				baseFragment.send();
		}
	}

	/**
	 * 校验标题和内容长度，不合格时提示
	 */

	public boolean validateLength(String title, String content) {

		// Checks run in order and only the first failure shows a toast; for example a 2-character
		// title shows len_title_3 and the content is not checked. Passing needs a title of 3 to 30
		// and content of 9 to 4000 characters, both inclusive.
		boolean validateSucces = false;
		if (title.length() < 3) {
			ToastUtil.showToast(ModifyTopicActivity.this, R.string.len_title_3);
		} else if (title.length() > 30) {
			ToastUtil.showToast(ModifyTopicActivity.this, R.string.len_title_30);
		} else if (content.length() < 9) {
			ToastUtil.showToast(ModifyTopicActivity.this, R.string.len_content_9);
		} else if (content.length() > 4000) {
			ToastUtil.showToast(ModifyTopicActivity.this, R.string.len_content_4k);
		}else{
			validateSucces = true;
		}

		return validateSucces;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		CAPP.clearUploadList();
		super.onDestroy();
	}

	/**
	 * 动态添加框架布局碎片
	 */

	private void addFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fragmentManager;
			try {
				fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.add(R.id.id_containerBody, fragment);
				// Committing with state loss allowed means adding the fragment after the async
				// load does not throw if the activity state was already saved.
				fragmentTransaction.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void done(final Object obj) {
	}

	@Override
	public void doSave(Article obj) {
	}

	@Override
	public void doSend(final Article obj) {
		final String title = obj.topicBean.title;
		final String content = obj.topicBean.content;
		if (validateLength(title, content)) {

			// Without attachments the edits go straight to TopicOperate; otherwise the article is
			// handed to SendService.
			if (obj.adjunctList.size() <= 0) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Each field is sent only when it differs from the value first shown, so
						// an unchanged title costs no request.
						if (!tmpTitle.equals(title)) {
							BasePageBean pageBean = topicOperate.EditTopicTitle(topicid, title);
							Log.v(TAG, "发title：" + topicid + "   " + pageBean.errortype + "--" + pageBean.msg);
							// An errortype above 0 is a failure: the message is toasted and the
							// run stops, so the content is not sent and the activity stays open.
							if (pageBean.errortype > 0) { // 发送错误
								Log.v(TAG, "发title失败：" + pageBean.msg);
								handler.obtainMessage(MyHandler.MSG_FAIL, pageBean.msg).sendToTarget();
								return;
							}
						}
						if(!tmpContent.equals(content)){// 内容不相等
							// Line breaks are replaced before sending, for example "a\nb" becomes
							// "a///b".
							String con = content .replaceAll("\n", "///");
							BasePageBean pageBean = topicOperate.EditTopicContent(topicid, con); // 回车特性拿掉
							Log.v(TAG, "发content：" + topicid + "   " + pageBean.errortype + "--" + pageBean.msg);
							if (pageBean.errortype > 0) { // 发送错误
								Log.v(TAG, "发content失败：" + pageBean.msg);
								handler.obtainMessage(MyHandler.MSG_FAIL, pageBean.msg).sendToTarget();
								return;
							}
						}
						// Both toast and result are reached only when every changed field was
						// accepted.
						handler.obtainMessage(MyHandler.MSG_SUCCESS,"修改成功").sendToTarget();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.putExtra("title", title);
								intent.putExtra("pos", pos);
								intent.setClass(ModifyTopicActivity.this, MyselfAct.class);
								// The returned title and pos let the caller update the edited row.
								setResult(RESULT_OK, intent);
								finish();
							}
						});

					}
				}).start();
			} else {
				System.out.println(TAG + "start send......");
				// The article is listed, marked as sending and queued before the service starts, so
				// the service finds it in SendService.queue.
				SendingActivity.addArticle2List(article);
				article.setArticleState(Article.STATE_SENDING);
				SendService.queue.offer(article);
				Intent serviceIntent = new Intent(this, SendService.class);
				startService(serviceIntent);
				SystemUtil.hideInputMethod(ModifyTopicActivity.this);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// In this branch only the title is edited directly, and no success toast
						// is posted.
						if (!tmpTitle.equals(title)) {
							BasePageBean pageBean = topicOperate.EditTopicTitle(topicid, title);
							Log.v(TAG, "发title：" + topicid + "   " + pageBean.errortype + "--" + pageBean.msg);
							if (pageBean.errortype > 0) { // 发送错误
								Log.v(TAG, "发title失败：" + pageBean.msg);
								handler.obtainMessage(MyHandler.MSG_FAIL, pageBean.msg).sendToTarget();
								return;
							}
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.putExtra("title", title);
								intent.putExtra("pos", pos);
								intent.setClass(ModifyTopicActivity.this, MyselfAct.class);
								setResult(RESULT_OK, intent);
								finish();
							}
						});
					}
				}).start();
			}
		}
	}

	/**
	 * The loaded text is kept in the content field; doInBackground always returns null, so result
	 * carries nothing.
	 */
	private class InitDataTask extends AsyncTask<Void, Void, String[]> {
		String content = null;

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				TopicContentPageBean pageBean = topicOperate.GetTopicContent(topicid);
				if (pageBean != null) {
					content = pageBean.content;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(final String[] result) {
			// On an empty or failed load no fragment is added and tmpContent stays null.
			if (!TextUtils.isEmpty(content)) {
				tmpContent = content;
				CompositeFragment fragment = new CompositeFragment();
				addFragment(fragment);
				article.topicBean.content = content;
				baseFragment = fragment;
				fragment.article = article;
			}

			super.onPostExecute(result);
		}
	}

	public class MyHandler extends Handler {

		/**
		 * Both codes toast msg.obj, which must be a String.
		 */
		public static final int MSG_FAIL = 1;
		public static final int MSG_SUCCESS = 2;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MyHandler.MSG_FAIL) {
				ToastUtil.showToast(ModifyTopicActivity.this, (String) msg.obj);
			}else if (msg.what == MyHandler.MSG_SUCCESS) {
				ToastUtil.showToast(ModifyTopicActivity.this, (String) msg.obj);
			}
		}
	}

}
