package com.solrano.sx;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

/**
 * The start example: Robolectric plays the host. It starts the server replacement, launches LodingActivity,
 * which after 1 s opens DefaultAct, and prints what the screen shows (the tab bar, then the forum tab's list).
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		LodingActivity loding = Robolectric.buildActivity(LodingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		Intent next = shadowOf(loding).getNextStartedActivity();
		System.out.println("LodingActivity opened " + next.getComponent().getShortClassName()
				+ (loding.isFinishing() ? " and finished" : ""));
		DefaultAct tabs = Robolectric.buildActivity(DefaultAct.class, next).setup().get();
		System.out.println("---- DefaultAct ----\n" + AppTest.screenText(tabs.getWindow().getDecorView()));
		// The host shows the forum tab's activity inside the TabHost; Robolectric starts it on its own.
		MainActivity forum = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View page = MainActivity.fragmentList.get(0).getView();
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppTest.screenText(page).contains("回复");
			}
		});
		System.out.println("---- tab 论坛 (MainActivity) ----\n" + AppTest.screenText(forum.findViewById(R.id.include_head_btn_swtich_phone_type))
				+ AppTest.screenText(page));
	}

	/** MyTest, the image test screen: mvn -B -q test -Dtest=StartApp#myTest -Dsurefire.failIfNoSpecifiedTests=false */
	@Test
	public void myTest() throws Exception {
		System.out.println("---- MyTest ----\nimage " + ((BitmapDrawable) openMyTest().getDrawable()).getBitmap().getWidth() + " px");
	}
}
