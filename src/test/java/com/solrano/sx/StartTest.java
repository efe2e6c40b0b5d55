package com.solrano.sx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void splashOpensDefaultActAfterOneSecondAndFinishes() {
		LodingActivity loding = Robolectric.buildActivity(LodingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(loding).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(loding).getNextStartedActivity();
		assertEquals(DefaultAct.class.getName(), next.getComponent().getClassName());
		assertTrue(loding.isFinishing());
		DefaultAct tabs = Robolectric.buildActivity(DefaultAct.class, next).setup().get();
		assertTrue(screenText(tabs.getWindow().getDecorView()).contains("论坛"));
	}

	@Test
	public void buildIntentAddsTheForumSwitchExtrasOnlyWhenThereAreSome() {
		BaseApplication.bundles = null;
		assertNull(BaseApplication.buildIntent(new Intent()).getExtras());
		Bundle bundle = new Bundle();
		bundle.putInt("forumid", 9021);
		BaseApplication.bundles = bundle;
		assertEquals(9021, BaseApplication.buildIntent(new Intent()).getIntExtra("forumid", 0));
		BaseApplication.bundles = null;
	}

	@Test
	public void backKeyToastsFirstAndExitsOnASecondPressWithinTwoSeconds() {
		LodingActivity act = Robolectric.buildActivity(LodingActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(act.isFinishing());
	}
}
