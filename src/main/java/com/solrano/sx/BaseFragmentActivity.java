/*
 * Base activity that sets up shared per-screen state. On creation it registers itself under its
 * simple class name with CRuntime, restores CIM state and builds a small worker pool. On
 * destruction it clears CIM state by the key captured at creation and stops that pool. Subclasses
 * call initView to look up the header and error-status views, then initEvent to wire listeners to
 * them, and showError and hideError only touch views that were found. The back key either asks for
 * a second press within two seconds to exit the app or finishes the screen, depending on
 * backkeyExit.
 */
package com.solrano.sx;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.common.user.UserBean;
import com.solrano.lexunspecalwindow.customerview.BottomLinearLayout;
import com.solrano.lexunspecalwindow.dialog.DialogUtil;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sx.util.CIM;
import com.solrano.sx.util.CRuntime;
import com.solrano.sx.util.SystemConfig;
import com.solrano.sx.util.SystemUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseFragmentActivity extends FragmentActivity {
	protected String HXY = "HXY";
	protected Context context;

	protected FragmentActivity act;
	protected String actkey;

	protected Application app;
	protected LoginHelper lh;

	protected TextView headtitle;
	protected View backprev;


	protected View error_layout;
	protected TextView error_text;
	protected ImageView error_image;

	/**
	 * Created in onCreate with three threads by default; a subclass may replace it through
	 * initPool(int), and whichever instance is held at onDestroy is the one stopped.
	 */
	public ExecutorService pool;

	/**
	 * Time of the last back press that showed the exit prompt; it starts at zero, so the first
	 * press always prompts.
	 */
	private long exitTime = 0;

	protected boolean mustlogin = false;

	/**
	 * When true the back key needs a confirming second press and then exits the app; when false it
	 * calls goback.
	 */
	public boolean backkeyExit = true;

	protected String classname = "";

	public interface ClickErrorLayout {
		public void onClick();
	}

	protected ClickErrorLayout clickerrorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		context = act;
		app = getApplication();
		classname = getClass().getSimpleName();

		// Captured once here so that onDestroy hands CIM.destroy the same key this instance was
		// created with.
		actkey = toString();
		CRuntime.add(classname, this);
		CIM.from(context).Restore();

		initPool();
	}

	public void initPool() {
		initPool(3);
	}

	/**
	 * Fixed-size pool with no idle timeout and an unbounded queue, so tasks never wait on a full
	 * queue; the discard-oldest policy drops tasks submitted after the pool is shut down instead
	 * of throwing.
	 */
	protected void initPool(int num) {
		pool = new ThreadPoolExecutor(num, num, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	/**
	 * Builds a fresh LoginHelper bound to this package and class, and when a user is logged in
	 * copies their fields into the static UserBean so other screens can read them until they are
	 * overwritten.
	 */
	public LoginHelper initLogin() {

		lh = new LoginHelper(context);
		lh.setClass(context.getPackageName(), classname);

		if (lh.isLogin()) {
			UserBean.userid = lh.getUserid();
			UserBean.lxt = lh.getUserLxt();
			UserBean.nick = lh.getNick();
			UserBean.userface = lh.getUserFace();
			UserBean.userfacesmall = lh.getUserFace();

			// The avatar is stored under a per-user key only the first time, so a value already
			// saved for this userid is kept.
			if (SystemConfig.getString(context, SystemUtil.UserAvatarKey
					+ UserBean.userid, null) == null) {
				SystemConfig.putString(context, SystemUtil.UserAvatarKey
						+ UserBean.userid, UserBean.userface);
			}
			Log.v("test", String.valueOf(UserBean.userid));
		}
		return lh;
	}

	public void setClickErrorLayoutListener(ClickErrorLayout _clickerrorLayout) {
		clickerrorLayout = _clickerrorLayout;
	}

	/**
	 * The text is set only when both the layout and the text view exist. A resid of zero or less
	 * keeps whatever image is already shown, and showimage alone decides whether that image is
	 * visible.
	 */
	protected void showError(String tip, boolean showimage, int resid) {

		if (error_layout != null && error_text != null) {
			error_layout.setVisibility(View.VISIBLE);
			error_text.setText(tip);
		}
		if (error_image != null) {
			if (resid > 0) {
				error_image.setImageResource(resid);
			}
			error_image.setVisibility(showimage ? View.VISIBLE : View.GONE);
		}
	}

	public void showError(final String tip, boolean showimage) {
		showError(tip, showimage, 0);
	}

	/**
	 * resId is the string resource for the tip, while resid is the image resource.
	 */
	protected void showError(int resId, boolean showimage, int resid) {
		showError(getString(resId), showimage, resid);
	}

	protected void showError(int resId, boolean showimage) {
		showError(getString(resId), showimage, 0);
	}

	public void hideError() {
		if (error_layout != null) {
			error_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates the loading footer, shows its next-page state and adds it to the list. Returns null
	 * if the list is null, or if inflation or the cast throws, because the exception is caught
	 * here.
	 */
	public BottomLinearLayout setBottomView(ListView listview) {
		BottomLinearLayout bottomview = null;
		if (listview != null) {
			try {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				bottomview = (BottomLinearLayout) mInflater.inflate(
						R.layout.flea_market_loading, null);
				bottomview.showBottomNext(null);
				listview.addFooterView(bottomview);
			} catch (Exception e) {
			}

		}
		return bottomview;
	}

	protected void showIntentData() {
		Intent intent = this.getIntent();
		Bundle b = intent.getExtras();

		if (b != null) {
			for (String key : b.keySet()) {
				System.out.println("Class:" + classname + ", Key=" + key
						+ ",Value=" + b.get(key));
			}
		}
	}

	/**
	 * A layout may lack any of these ids, in which case the lookup yields null; every method that
	 * uses these views checks for null first.
	 */
	protected void initView() {
		// 获取顶部返回按钮
		backprev = findViewById(R.id.phone_act_head_imbtn_back_id);
		// 获取顶部标题
		headtitle = ((TextView) findViewById(R.id.phone_act_head_title_text_id));

		error_layout = findViewById(R.id.show_error_status_layout);
		error_text = (TextView) findViewById(R.id.show_error_status_text);
		error_image = (ImageView) findViewById(R.id.show_error_status_image);

	}

	/**
	 * Must run after initView, since it wires listeners onto the views found there. The error
	 * click reads clickerrorLayout at click time, so a listener set later still takes effect.
	 */
	protected void initEvent() {
		if (backprev != null)
			backprev.setOnClickListener(gobacklistener);
		if (error_layout != null)
			error_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickerrorLayout != null)
						clickerrorLayout.onClick();
				}
			});
	}

	protected void initData() {

	}

	private View.OnClickListener gobacklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			goback();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down action of the back key is intercepted, and onBackKeyDown always returns
		// true, so the default back handling never runs for it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			return onBackKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onBackKeyDown(int keyCode, KeyEvent event) {
		if (backkeyExit) {

			// Example: a press at t=10000 shows the toast and sets exitTime. A second press at
			// 11500 is 1500 ms later, not over 2000, so the app exits. A press at 12500 would
			// prompt again instead.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				CRuntime.exit(act, 0);
			}

		} else {
			goback();
		}
		return true;
	}

	protected void goback() {
		// 结束当前的activity
		Intent data = getIntent();
		// The launching intent is returned unchanged as the result data.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("LIVE", "onDestroy");
		CIM.from(context).destroy(actkey);

		// Stops the pool held at this point, which is the last one created by initPool.
		SystemUtil.stopThreadPool(pool);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SystemUtil.setActScreemLight(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void setHeadtitle(String title) {
		if (headtitle != null)
			headtitle.setText(title);
	}

	/**
	 * The Handler binds to the calling thread's Looper, so this must run on a thread that has one.
	 */
	public void hideLoading(int delayMillis) {
		// Each call makes its own Handler and schedules its own hide, so the dialog is hidden once
		// per call after delayMillis.
		new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				DialogUtil.hideLoadingDialog();
				return false;
			}

		}).sendEmptyMessageDelayed(0, delayMillis);
	}

}
