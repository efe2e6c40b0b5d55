package com.solrano.sx;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import android.app.AlarmManager;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.solrano.common.user.UserBean;
import com.solrano.common.utils.UPreference;
import com.solrano.lexundownmanager.utils.DownConfig;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sx.service.MsgService;
import com.solrano.sx.util.*;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends AppTest {
	DefaultAct a;
	View badge;

	DefaultAct open(int tab) {
		return a = Robolectric.buildActivity(DefaultAct.class, new Intent().putExtra("tabindex", tab)).setup().get();
	}

	int click(int id) {
		a.findViewById(id).performClick();
		return a.getTabHost().getCurrentTab();
	}

	boolean lit(int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor() == a.getResources().getColor(
				R.color.ace_bottom_mainnav_text_color_foc);
	}

	int badge(int rly, int msg) {
		DefaultAct.noticeMessage(rly, msg);
		return badge.getVisibility();
	}

	@Test
	public void barSwitchesAndHighlightsTabsMineMoreReleaseNeedSignIn() {
		open(1);
		assertTrue(lit(R.id.include_bottom_text_id_down) && !lit(R.id.include_bottom_text_id_forum));
		shadowOf(a).clearStartedServices();
		assertEquals(1, click(R.id.include_bottom_btn_mine));
		click(R.id.include_bottom_btn_release);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		LoginHelper.login(a, 1, "T", "a", "");
		assertEquals(3, click(R.id.click_more_btn_id));
		assertTrue(lit(R.id.include_bottom_text_id_more));
		Intent started = shadowOf(a).getNextStartedService();
		assertEquals(MsgService.class.getName(), a.getPackageManager().resolveService(started, 0).serviceInfo.name);
		assertEquals(2, click(R.id.include_bottom_btn_mine));
		assertTrue(lit(R.id.include_bottom_text_id_mine) && !lit(R.id.include_bottom_text_id_more));
		assertNull(shadowOf(a).getNextStartedService());
		assertEquals(1, click(R.id.include_bottom_btn_down));
		assertEquals(0, click(R.id.include_bottom_btn_forum));
		click(R.id.include_bottom_btn_release);
		assertEquals("com.solrano.sendtopic.WriteTopicActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alarmServiceCountsShowTheBadgeEitherCountButNotOnMine() throws Exception {
		UserBean.userid = 1; // has unread messages
		badge = open(0).findViewById(R.id.community_text_shown_message_no_id);
		AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
		Robolectric.buildIntentService(MsgService.class,
				shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent()).handleIntent();
		UserBean.userid = 0;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		badge.measure(0, 0);
		assertTrue(badge.getMeasuredWidth() > 0);
		assertEquals(View.GONE, badge(0, 0));
		assertEquals(View.VISIBLE, badge(0, 1));
		assertEquals(View.VISIBLE, badge(1, 0));
		DefaultAct.setTabIndex(2);
		assertEquals(View.GONE, badge(3, 4));
	}

	@Test
	public void crashLogIsUploadedAndDeletedStartSetsDownloadPathAndOpenCount() throws Exception {
		final File log = new File(SystemUtil.errorMessageSavePath(getApplication()), MessageExceptionHandler.ErrorFileName);
		Field f = MessageExceptionHandler.class.getDeclaredField("mHandler");
		f.setAccessible(true);
		f.set(null, null); // the handler keeps the default it replaced when first made: a fresh one
		final Throwable[] passed = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed[0] = e);
		getApplication().onCreate();
		RuntimeException boom = new RuntimeException("boom");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
		assertTrue(log.exists());
		assertSame(boom, passed[0]); // handed on, so the process ends
		String path = getApplication().getFilesDir() + "/dl/";
		UPreference.putString(getApplication(), "downloadPath", path);
		open(0);
		final String key = "12|1|" + UserBean.userid;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !log.exists() && server.data.openCounts.containsKey(key);
			}
		});
		assertTrue(server.data.errorReports.get(0).contains("boom"));
		assertEquals(path, DownConfig.savePath);
	}

	@Test
	public void cimDownloadsCachesAndDeliversOnTheUiThreadToMyTest() throws Exception {
		Field f = CIM.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null); // CIM keeps the first app: a fresh one for this test's app
		final Thread[] on = new Thread[1];
		CIM.from(getApplication()).displayImage(getApplication(), null, server.getAddress() + "/img/t8.png", 0,
				Executors.newSingleThreadExecutor(), 0, new CIM.ImageManageListener() {
					public void onCompleted(Bitmap bitmap) {
						on[0] = bitmap.getWidth() == 16 ? Thread.currentThread() : null;
					}
				});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return on[0] != null;
			}
		});
		assertSame(Looper.getMainLooper().getThread(), on[0]);
		assertEquals(1, SystemUtil.getImageCachePath(getApplication()).listFiles().length);
		assertEquals(16, ((BitmapDrawable) openMyTest().getDrawable()).getBitmap().getWidth());
	}
}
