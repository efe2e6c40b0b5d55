/*
 * Covers the More tab and the screens it opens: the menu built from the server or from its cache,
 * the apps page, settings with its font, mode, cache, update and logout options, and the download
 * path editor. Tests share the act and list fields, which open and menu replace. Setting the
 * solrano.server system property to an unreachable address forces network failures, and setting it
 * back restores the test server. Preferences, DBMoreMenu and BaseGlobal are seeded directly to
 * steer the cache and channel rules.
 */
package com.solrano.sx;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.*;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.solrano.common.config.BaseGlobal;
import com.solrano.common.utils.UPreference;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sx.net.*;
import com.solrano.sx.net.bean.DBClientsList;
import com.solrano.sx.util.SystemUtil;

/** The More tab and what it opens: web pages, the apps page, the lottery, settings. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTest {
	/**
	 * The activity from the most recent open, or MoreAct after menu.
	 */
	Activity act;
	ListView list;

	void open(Class<? extends Activity> c) {
		act = Robolectric.buildActivity(c).setup().get();
	}

	/** The More tab's menu titles. */
	String menu() throws Exception {
		// Signs in with key "T", which is why the web addresses end in lxt=T.
		LoginHelper.login(getApplication(), 1, "T", "a", "");
		open(MoreAct.class);
		list = (ListView) act.findViewById(R.id.community_more_listview_id);
		// The adapter is only set once the menu has loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		String s = "";
		for (int i = 0; i < list.getCount(); i++) {
			// Titles are joined with a trailing comma, for example "A,B," for two rows.
			s += ((MoreMenuBean) list.getAdapter().getItem(i)).title + ",";
		}
		return s;
	}

	/** What was opened last: a web page's address, else the activity's name. */
	String next() {
		Intent in = shadowOf(act).getNextStartedActivity();
		// ComponentName.getShortClassName gives ".SetUpAct" for a class in the app package but the
		// full name for a class in another package, as with the lottery.
		return in.getData() != null ? in.getDataString() : in.getComponent().getShortClassName();
	}

	String row(int i) {
		// Builds the row view fresh and clicks it, so this works because the row view itself
		// handles the click.
		list.getAdapter().getView(i, null, list).performClick();
		return next();
	}

	/** Clicks id; on the settings screen gives the shown font size. */
	String click(int id) {
		act.findViewById(id).performClick();
		TextView font = (TextView) act.findViewById(R.id.flea_set_up_font_size_shown);
		// Returns null on any screen without the font size label.
		return font == null ? null : font.getText().toString();
	}

	@Test
	public void menuFromTheServerRowsOpenTheirPagesShareGivesTheLink() throws Exception {
		// The stored pid 7 is carried into the phone page address.
		UPreference.putInt(getApplication(), "pid", 7);
		assertEquals("论坛首页,手机资料,应用推荐,幸运抽奖,玩游戏,设置,", menu());
		assertEquals(server.getAddress() + "/page/portal?lxt=T", row(0));
		assertEquals(server.getAddress() + "/page/phone?pid=7", row(1));
		assertEquals(".SolranoAppAct", row(2));
		assertEquals("com.solrano.lexunlottery.CircleActivity", row(3));
		assertEquals(".SetUpAct", row(5));
		click(R.id.include_bottom_btn_share_app);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = shadowOf(act).getNextStartedActivity();
				return i != null && i.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
						.contains(server.getAddress() + "/share?code=S");
			}
		});
		// Nothing listens on port 1 of the loopback address, so the second share fails and only a
		// toast appears.
		System.setProperty("solrano.server", "http://127.0.0.1:1");
		click(R.id.include_bottom_btn_share_app);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "很抱歉，暂时无资源分享".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void cacheServes12HoursUnlessEmptyLxtJoinsWithAmpersandChannel22HasNoGame() throws Exception {
		MoreMenuBean b = new MoreMenuBean();
		b.type = 1;
		b.title = "缓存页";
		b.data = "http://x/p?a=1";
		// One cached row is stored before the menu opens.
		new DBMoreMenu(getApplication()).insert(new ArrayList<MoreMenuBean>(Arrays.asList(b)));
		// Only the cached row and the settings entry show, so a fresh cache is used without asking
		// the server.
		assertEquals("缓存页,设置,", menu());
		// The stored address already has a query, so lxt is joined with & rather than ?.
		assertEquals("http://x/p?a=1&lxt=T", row(0));
		// Moves the last update to 12 hours and 1 ms ago, just past the limit, so the menu comes
		// from the server again.
		UPreference.putLong(getApplication(), MoreAct.LAST_UPDATE_TIME, System.currentTimeMillis() - 12 * 3600000L - 1);
		assertTrue(menu().startsWith("论坛首页,"));
		// An empty cache forces a server fetch, and with channel key 22 the game row is left out.
		new DBMoreMenu(getApplication()).insert(new ArrayList<MoreMenuBean>());
		BaseGlobal.setChannelKey("22");
		assertEquals("论坛首页,手机资料,应用推荐,幸运抽奖,设置,", menu());
		// Restores the channel key so later code does not keep the 22 rule.
		BaseGlobal.setChannelKey("0");
	}

	@Test
	public void appsInstalledInTheGalleryOthersInTheListNoneShowsRetry() throws Exception {
		// With the server unreachable, the apps page shows its empty-list error.
		System.setProperty("solrano.server", "http://127.0.0.1:1");
		open(SolranoAppAct.class);
		list = (ListView) act.findViewById(R.id.community_solrano_app_listview_id);
		final TextView error = (TextView) act.findViewById(R.id.show_error_status_text);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return error.isShown() && "很抱歉应用列表暂时为空".equals(error.getText().toString());
			}
		});
		System.setProperty("solrano.server", server.getAddress());
		// Clicking the error layout retries, now against the test server.
		click(R.id.show_error_status_layout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && !error.isShown();
			}
		});
		// The three apps are stored in DBClientsList.
		assertEquals(3, new DBClientsList(act).getList().size());
		assertTrue(screenText(list.getAdapter().getView(0, null, list)).startsWith("文件管理\n管理手机文件\n"));
		assertEquals(server.getAddress() + "/page/download?app=com.solrano.helper", row(1));
		Gallery g = (Gallery) act.findViewById(R.id.community_solrano_app_gallery_id);
		// One app goes to the gallery and the rest to the list, following the method name.
		assertEquals(1, g.getCount());
		g.performItemClick(null, 0, 0);
		assertEquals(".LodingActivity", next());
	}

	/** The update offers shown so far: the shown dialogs but the loading ones. */
	static int offers() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialogs are loading indicators, so they are not counted as offers.
			n += d instanceof ProgressDialog ? 0 : 1;
		}
		return n;
	}

	@Test
	public void settingsFontModesCacheVersionAboutPortalFeedback() throws Exception {
		// A file in the image cache lets the cache cleaning be checked by its removal.
		final File img = new File(SystemUtil.getImageCachePath(getApplication()), "x");
		img.createNewFile();
		open(SetUpAct.class);
		assertEquals("T 大号字体", click(R.id.flea_set_up_font_size));
		assertEquals("T 小号字体", click(R.id.flea_set_up_font_size));
		click(R.id.ace_set_up_tip_main_list_no_img_id);
		click(R.id.ace_set_up_night_model_img_id);
		// Reopening shows that both toggles were kept.
		open(SetUpAct.class);
		assertTrue(((ToggleButton) act.findViewById(R.id.ace_set_up_tip_main_list_no_img_id)).isChecked()
				&& ((ToggleButton) act.findViewById(R.id.ace_set_up_night_model_img_id)).isChecked());
		// The font size persisted as small and moves on to medium on the next click.
		assertEquals("T 中号字体", click(R.id.flea_set_up_font_size));
		click(R.id.ace_set_up_clean_cache_id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !img.exists() && "缓存清除完成".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Setting CheckUpdate makes starting HomeAct run the update check, which yields the first
		// offer.
		BaseApplication.CheckUpdate = true;
		Robolectric.buildActivity(HomeAct.class).setup(); // the start's check: one offer
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return offers() == 1;
			}
		});
		click(R.id.ace_set_up_version_update_id);
		assertEquals("正在检查更新...", ShadowToast.getTextOfLatestToast());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return offers() > 1;
			}
		});
		assertEquals(2, offers()); // the manual check's offer only on SetUpAct
		// -1 is AlertDialog.BUTTON_POSITIVE; idling runs the click so the download page starts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(server.getAddress() + "/page/download?app=com.solrano.sx", next());
		click(R.id.ace_set_up_about_id);
		Activity about = Robolectric.buildActivity(AboutAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
		assertTrue(screenText(about.getWindow().getDecorView()).contains("高手论坛\n版本 1.0"));
		click(R.id.ace_set_up_tolexun_id);
		assertEquals("http://portal.example", next());
		click(R.id.ace_set_up_feedback_id);
		assertEquals(19428, shadowOf(act).getNextStartedActivity().getIntExtra("forumid", 0));
		// Opening feedback also finishes the settings screen.
		assertTrue(act.isFinishing());
	}

	@Test
	public void settingsDownloadPathThenLogoutAfterAskingBackToTheForumTab() {
		open(SetUpAct.class);
		// The quit button stays hidden until someone is signed in.
		assertEquals(View.GONE, act.findViewById(R.id.ace_set_up_btn_quit_id).getVisibility());
		click(R.id.ace_set_up_setsdcard_id);
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		// The path editor is started with request code 257.
		assertEquals(257, pick.requestCode);
		DownloadPathActivity d = Robolectric.buildActivity(DownloadPathActivity.class, pick.intent).setup().get();
		String path = getApplication().getFilesDir() + "/dl/";
		((EditText) d.findViewById(R.id.sx_edit_text)).setText(path);
		d.findViewById(R.id.sx_edit_ok).performClick();
		// DownloadPathActivity stores the path itself before its result reaches SetUpAct.
		assertEquals(path, UPreference.getString(d, "downloadPath", ""));
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		// The label is the prefix, three spaces, then the path.
		assertEquals("下载路径   " + path, "" + ((TextView) act.findViewById(R.id.ace_set_up_setsdcard_id)).getText());
		LoginHelper.login(getApplication(), 1, "T", "a", "");
		// The tab host starts on tab 3 so the logout can be seen moving it back to tab 0.
		DefaultAct tabs = Robolectric.buildActivity(DefaultAct.class, new Intent().putExtra("tabindex", 3)).setup().get();
		open(SetUpAct.class);
		click(R.id.ace_set_up_btn_quit_id);
		// Logging out asks first; the dialog's positive button confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.ace_white_dialog_positive_btn).performClick();
		assertFalse(new LoginHelper(act).isLogin());
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertTrue(act.isFinishing());
	}
}
