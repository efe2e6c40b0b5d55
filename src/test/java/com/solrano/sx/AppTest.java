/*
 * Gives each test a fresh in-process forum server on a free port and passes its address to the app
 * through a system property. It also clears static forum-switch state left by earlier tests.
 * waitFor drives Robolectric's main looper in a polling loop, so results posted by background
 * threads get delivered. screenText flattens visible text for assertions.
 */
package com.solrano.sx;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.stubserver.ForumServer;

/** Base of the tests: the server replacement in-process on a free port, and waiting for what the app delivers. */
public abstract class AppTest {
	protected ForumServer server;

	@Before
	public void startServer() throws Exception {
		// Statics outlive a test in Robolectric's sandbox: no forum switch is pending at a test's start.
		BaseApplication.bundles = null;
		BaseApplication.isChangeForum = false;
		// Port 0 lets the system pick a free port; the real address is read back for the property.
		server = ForumServer.start(0);
		System.setProperty("solrano.server", server.getAddress());
	}

	@After
	public void stopServer() {
		server.stop();
		// The proxy host is cleared, so only tests that call openMyTest route HTTP through the
		// server.
		System.clearProperty("http.proxyHost");
	}

	/** Opens MyTest, whose image host the JVM's proxy setting points at the server replacement; gives its image. */
	public ImageView openMyTest() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", server.getAddress().replaceAll(".*:", ""));
		final ViewGroup l = (ViewGroup) Robolectric.buildActivity(MyTest.class).setup().get().findViewById(R.id.layout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return l.getChildCount() == 1;
			}
		});
		return (ImageView) l.getChildAt(0);
	}

	/** Runs the main looper until done is true (background work posts its results there). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle() runs everything already posted to the main looper; the sleep below gives
			// worker threads time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** The texts a person sees on the screen, one shown TextView a line. */
	public static String screenText(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// Views that are not visible, and all their children, are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
