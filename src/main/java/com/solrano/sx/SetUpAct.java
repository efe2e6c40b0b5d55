/*
 * Settings screen. onCreate binds the views and creates the update checker before wiring
 * listeners. It then loads stored values and syncs both toggles with change set to false, so
 * nothing is written at start. Every control goes to the single onClick switch on view id, which
 * cycles the font size, checks for updates or clears caches in a background task. It can also jump
 * to a fixed forum, open the about or web page, log out after a confirmation, flip the no-image
 * and night modes, or pick a download path whose result relabels its button. The update checker's
 * receiver is registered in onResume and cancelled in onDestroy.
 */
package com.solrano.sx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solrano.common.task.Task;
import com.solrano.common.utils.UPreference;
import com.solrano.sx.util.FileHelp;
import com.solrano.sx.util.Msg;
import com.solrano.sx.util.SetUp;
import com.solrano.sx.util.SystemConfig;
import com.solrano.sx.util.SystemUtil;
import com.solrano.sx.util.UpdateSoftVersion;

/**
 * 设置
 */
public class SetUpAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code given to startActivityForResult for DownloadPathActivity and matched in
	 * onActivityResult.
	 */
	static final int SET_DOWNLOADPATH = 257;

	/**
	 * Public and static, so its value outlives this screen; a confirmed logout sets it to 2.
	 */
	public static int FORM_FLAG = 0;

	private Button ace_set_up_tip_message_id;
	private Button ace_set_up_clean_cache_id;
	private Button ace_set_up_version_update_id;
	private Button ace_set_up_feedback_id;
	private Button ace_set_up_communication_id;
	private Button ace_set_up_about_id;
	private Button ace_set_up_tolexun_id;
	private Button ace_set_up_setsdcard_id;

	private Button ace_set_up_btn_quit_id;
	private String forumurl = "http://forum.example/bbs_listbymodel.php?forumid=19428&cd=0&vs=1";
	private View flea_set_up_font_size;
	private TextView flea_set_up_font_size_shown;
	ToggleButton ace_set_up_tip_main_list_no_img_id;
	ToggleButton ace_set_up_night_model_img_id;

	private UpdateSoftVersion updatesoft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.set_up_main_ace);
		backkeyExit = false;
		initView();
		// Created after initView but before initEvent; onClick, onResume and onDestroy each
		// null-check it.
		updatesoft = new UpdateSoftVersion(act);
		initEvent();
		initData();
		// Passing false only copies stored values onto the toggles without writing anything.
		initImgStatus(false);
		initNightModel(false);
	}

	protected void initView() {
		super.initView();
		ace_set_up_tip_message_id = (Button) findViewById(R.id.ace_set_up_tip_message_id);
		ace_set_up_clean_cache_id = (Button) findViewById(R.id.ace_set_up_clean_cache_id);
		ace_set_up_version_update_id = (Button) findViewById(R.id.ace_set_up_version_update_id);
		ace_set_up_feedback_id = (Button) findViewById(R.id.ace_set_up_feedback_id);
		ace_set_up_communication_id = (Button) findViewById(R.id.ace_set_up_communication_id);
		ace_set_up_about_id = (Button) findViewById(R.id.ace_set_up_about_id);
		ace_set_up_btn_quit_id = (Button) findViewById(R.id.ace_set_up_btn_quit_id);
		ace_set_up_tolexun_id = (Button) findViewById(R.id.ace_set_up_tolexun_id);
		flea_set_up_font_size = findViewById(R.id.flea_set_up_font_size);
		flea_set_up_font_size_shown = (TextView) findViewById(R.id.flea_set_up_font_size_shown);
		ace_set_up_setsdcard_id = (Button) findViewById(R.id.ace_set_up_setsdcard_id);
		ace_set_up_tip_main_list_no_img_id = (ToggleButton) findViewById(R.id.ace_set_up_tip_main_list_no_img_id);
		ace_set_up_night_model_img_id = (ToggleButton) findViewById(R.id.ace_set_up_night_model_img_id);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		ace_set_up_tip_message_id.setOnClickListener(this);
		ace_set_up_clean_cache_id.setOnClickListener(this);
		ace_set_up_version_update_id.setOnClickListener(this);
		ace_set_up_feedback_id.setOnClickListener(this);
		ace_set_up_communication_id.setOnClickListener(this);
		ace_set_up_about_id.setOnClickListener(this);
		ace_set_up_btn_quit_id.setOnClickListener(this);
		flea_set_up_font_size.setOnClickListener(this);
		ace_set_up_tolexun_id.setOnClickListener(this);
		ace_set_up_setsdcard_id.setOnClickListener(this);

		ace_set_up_tip_main_list_no_img_id.setOnClickListener(this);
		ace_set_up_night_model_img_id.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		if (headtitle != null) {
			headtitle.setText("设置");
		}
		// The quit button is hidden when not logged in, so the logout dialog can only be reached
		// while logged in.
		if (!initLogin().isLogin()) {
			ace_set_up_btn_quit_id.setVisibility(View.GONE);
		}

		float fontsize = SetUp.getFontSize(context);
		flea_set_up_font_size_shown.setText("T "
				+ SetUp.getFontSizeName(fontsize) + "号字体");
		// The path is stored under "downloadPath" with an empty default; the label is changed only
		// when a path is present, otherwise the layout text stays.
		String path = UPreference.getString(this,
				"downloadPath", "");
		if (!TextUtils.isEmpty(path)) {
			ace_set_up_setsdcard_id.setText(getString(R.string.mine_set_sdcard_us_text)+"   "+path);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flea_set_up_font_size:
			setFontSize();
			break;
		case R.id.ace_set_up_version_update_id:
			if (updatesoft != null) {
				updatesoft.check(1);
			}
			break;
		case R.id.ace_set_up_clean_cache_id:
			// The progress dialog shown here is hidden in CleanCache.onPostExecute after both
			// directories have been deleted.
			Msg.showdialog(act, getString(R.string.tips_clean_nowing));

			new CleanCache(act).exec();
			break;
		case R.id.ace_set_up_feedback_id:
		case R.id.ace_set_up_communication_id:
			// Feedback and communication both open the same fixed forum in DefaultAct.
			int forumid = 19428;
			String forumname = "高手论坛客户端";
			Intent intent = new Intent(context, DefaultAct.class);
			intent.putExtra("forumid", forumid);
			intent.putExtra("title", forumname);
			intent.putExtra("forumname", forumname);
			// The extras are also stored in BaseApplication.bundles with isChangeForum set, and
			// the tab index is set before the start; this screen then finishes.
			BaseApplication.bundles = intent.getExtras();
			BaseApplication.isChangeForum = true;
			DefaultAct.setTabIndex(DefaultAct.TRADELIST);
			startActivity(intent);
			finish();
			break;
		case R.id.ace_set_up_about_id:
			Intent aboutIntent = new Intent(context, AboutAct.class);
			this.startActivity(aboutIntent);
			break;
		case R.id.ace_set_up_tolexun_id:
			SystemUtil.openWebSiteV2(context, "http://portal.example");
			break;
		case R.id.ace_set_up_btn_quit_id:
			// 退出登录
			loginout();
			break;
		case R.id.ace_set_up_tip_main_list_no_img_id:
			initImgStatus(true);
			break;
		case R.id.ace_set_up_night_model_img_id:
			initNightModel(true);
			break;
		case R.id.ace_set_up_setsdcard_id:
			Intent downloadintent = new Intent(context,
					DownloadPathActivity.class);
			startActivityForResult(downloadintent, SET_DOWNLOADPATH);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to SET_DOWNLOADPATH updates the label, using the "path" extra of
		// the returned intent.
		if (resultCode == RESULT_OK) {
			if (requestCode == SET_DOWNLOADPATH) {
				String path=data.getStringExtra("path");
				ace_set_up_setsdcard_id.setText(getString(R.string.mine_set_sdcard_us_text)+"   "+path);
			}

		}
	}

	/**
	 * doInBackground deletes the image cache directory and then the app cache directory through
	 * FileHelp and returns null; onPostExecute hides the progress dialog and shows the finished
	 * tip.
	 */
	class CleanCache extends Task {
		public CleanCache(Activity activity) {
			super(activity);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Msg.hideDialog();
			Msg.show(SetUpAct.this.context, R.string.tips_clear_finish_tips);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			FileHelp fh = new FileHelp();
			fh.deleteFile(SystemUtil.getImageCachePath(SetUpAct.this.context)
					.getAbsolutePath());
			fh.deleteFile(SetUpAct.this.context.getCacheDir().getAbsolutePath());
			return null;
		}
	}

	/**
	 * 设置字体大小
	 */
	private void setFontSize() {
		// Cycles Big to Sma, Sma to Mid, Mid to Big; e.g. a stored Mid becomes Big. A stored size
		// matching none of the three is left as is but still saved again and announced.
		float fontsize = SetUp.getFontSize(context);
		if (fontsize == SetUp.BigFontSize) {
			fontsize = SetUp.SmaFontSize;
		} else if (fontsize == SetUp.SmaFontSize) {
			fontsize = SetUp.MidFontSize;
		} else if (fontsize == SetUp.MidFontSize) {
			fontsize = SetUp.BigFontSize;
		}
		String font = SetUp.getFontSizeName(fontsize) + "号字体";
		flea_set_up_font_size_shown.setText("T " + font);
		SetUp.setFontSize(context, fontsize);
		Msg.show(context, "已经设置为" + font);
	}

	private void loginout() {
		// onCancel only dismisses the dialog; onOk resets the tab to TRADELIST, sets the logout
		// flags, finishes this screen and calls SystemUtil.systemQuit before dismissing.
		final DialogBox dialogbox = new DialogBox(act, "亲,确定要退出吗?");

		dialogbox.setListener(new DialogBox.OnDialogBoxButtonClick() {
			public void onCancel() {

				dialogbox.dialogMiss();
			}

			public void onOk() {
				FORM_FLAG = 2;
				DefaultAct.setTabIndex(DefaultAct.TRADELIST);
				BaseApplication.useLoginOut = true;
				finish();
				SystemUtil.systemQuit(act, true);
				dialogbox.dialogMiss();
				BaseApplication.useLoginOut = true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering on each resume pairs with the cancel in onDestroy.
		if (updatesoft != null) {
			updatesoft.registBrocast();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (updatesoft != null) {
			updatesoft.cancelBrocast();
		}
	}

	/**
	 * 省流量模式设置
	 */
	private void initImgStatus(boolean change) {
		// Returns early when the toggle was not found in the layout.
		if (ace_set_up_tip_main_list_no_img_id == null) {
			return;
		}
		try {
			boolean model = SystemConfig.getBoolean(this,
					SystemConfig.NO_IMG_MODE, false);
			// With change true, the stored NO_IMG_MODE flag is inverted and the toggle checked to
			// match, e.g. stored false becomes true and the toggle turns on; any exception is
			// printed and the toggle left as it was.
			if (change) {
				if (model) {
					SystemConfig.putBoolean(this, SystemConfig.NO_IMG_MODE,
							false);
					ace_set_up_tip_main_list_no_img_id.setChecked(false);
				} else {
					SystemConfig.putBoolean(this, SystemConfig.NO_IMG_MODE,
							true);
					ace_set_up_tip_main_list_no_img_id.setChecked(true);
				}
			} else {
				ace_set_up_tip_main_list_no_img_id.setChecked(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 夜间模式设置
	 */
	private void initNightModel(boolean change) {
		if (ace_set_up_night_model_img_id == null) {
			return;
		}
		try {
			// Night mode is read through SetUp.isNightLightMode but written as a float brightness
			// under SystemUtil.NIGHT_MODE: DEFAULT_SCREEM_LIGHT to turn it off, NIGHT_SCREEM_LIGHT
			// to turn it on.
			boolean model = SetUp.isNightLightMode(this);
			if (change) {
				if (model) {
					SystemConfig.putFloat(this, SystemUtil.NIGHT_MODE,
							SetUp.DEFAULT_SCREEM_LIGHT);
					ace_set_up_night_model_img_id.setChecked(false);
				} else {
					SystemConfig.putFloat(this, SystemUtil.NIGHT_MODE,
							SetUp.NIGHT_SCREEM_LIGHT);
					ace_set_up_night_model_img_id.setChecked(true);
				}
			} else {
				ace_set_up_night_model_img_id.setChecked(model);
			}
		} catch (Exception e) {
			// On any exception the NIGHT_MODE key is removed from the default shared preferences
			// and the toggle is not changed.
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.remove(SystemUtil.NIGHT_MODE).commit();
			e.printStackTrace();
		}

	}
}
