/*
 * Collects static helpers used across screens: window settings from stored preferences, folders
 * under the app's storage, device and install facts, intents that open links and other apps, list
 * footer handling and small conversions. Paths start from getSolranoBasePath, which prefers
 * external app storage. The cache and error folders are created on each lookup. State is read from
 * SystemConfig, SetUp or the platform; none is kept here.
 */
package com.solrano.sx.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.solrano.login.utils.LoginHelper;
import com.solrano.sx.bean.UaForumInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/** Helpers of the forum app and of the topic editor (com.solrano.sendtopic). */
public class SystemUtil {
	/** Preference key prefix of a user's first stored avatar (+ userid). */
	public static String UserAvatarKey = "useravatar_";
	/** Preference key of the screen light (a float, see SetUp). */
	public static String NIGHT_MODE = "night_mode";

	public static void stopThreadPool(ExecutorService pool) {
		// shutdownNow interrupts running tasks and drops queued ones, such as CIM Jobs not yet
		// started.
		pool.shutdownNow();
	}

	/** Keeps the screen on and applies the stored screen light (night mode). */
	public static void setActScreemLight(Activity act) {
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		// The stored value is used as is: -1 keeps the system brightness, while 0.1 dims the
		// window for night mode.
		lp.screenBrightness = SystemConfig.getFloat(act, NIGHT_MODE, SetUp.DEFAULT_SCREEM_LIGHT);
		act.getWindow().setAttributes(lp);
		act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static void hideInputMethod(Activity act) {
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);
	}

	/** Signs the user out; the app stays open (every caller passes logout true). */
	public static void systemQuit(Activity act, boolean logout) {
		// logout is not read; sign-out always goes through LoginHelper for act.
		new LoginHelper(act).loginOut();
	}

	/** Makes the topic editor's work folder. */
	public static void initFileDir() {
		// mkdirs also creates missing parents and changes nothing when the folder exists.
		new File(Environment.getExternalStorageDirectory(), "solrano/sendtopic").mkdirs();
	}

	/** The app's own folder on external storage (internal files folder without one). */
	public static String getSolranoBasePath(Context context) {
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir gives null when shared storage is unavailable; the internal files
		// folder is used then.
		return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
	}

	/** Folder of the crash log (solrano_error.log). */
	public static String errorMessageSavePath(Context context) {
		File dir = new File(getSolranoBasePath(context), "error");
		// Created on each call, so the caller can write the log without checking first.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** Folder of CIM's file cache. */
	public static File getImageCachePath(Context context) {
		File dir = new File(getSolranoBasePath(context), "imgcache");
		dir.mkdirs();
		return dir;
	}

	/** Distribution channel of this build: none (0). */
	public static int getChannelid(Context context) {
		return 0;
	}

	/** The app's soft id on the server. */
	public static int getSid(Context context) {
		return 12;
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getDeviceInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Sizes follow the current orientation: the values swap when the screen rotates.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static String getUserAgent(Context context) {
		return "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL;
	}

	/** "name|ppid" of the stored forum of the phone, "" when none is stored. */
	public static String getFourmName(Context context) {
		UaForumInfo info = SetUp.getUaForumid(context);
		// For example, forumname "A" with pid 101 gives "A|101".
		return info == null ? "" : info.forumname + "|" + info.pid;
	}

	/** The apps the user installed (type 2, the only one asked for), package name to label. */
	public static Map<String, String> getInstallAppPackage(Context context, int type) {
		PackageManager pm = context.getPackageManager();
		Map<String, String> map = new HashMap<String, String>();
		for (PackageInfo p : pm.getInstalledPackages(0)) {
			// A clear FLAG_SYSTEM means a user-installed app; updated system apps keep the flag
			// and are left out.
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				map.put(p.packageName, String.valueOf(p.applicationInfo.loadLabel(pm)));
			}
		}
		return map;
	}

	public static void openWebSiteV2(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-activity context, such as the application, start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Starts the installed app pkgname; nothing happens when it has no launcher. */
	public static void openApp(Context context, String pkgname) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgname);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static boolean isNetworkAvilable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Puts the footer (once) at the end of the list; a null footer is ignored. */
	public static void showListViewBottom(ListView listview, View bottom) {
		if (listview != null && bottom != null) {
			// Removing before adding keeps the footer from being attached twice when this is
			// called again.
			listview.removeFooterView(bottom);
			bottom.setVisibility(View.VISIBLE);
			listview.addFooterView(bottom);
		}
	}

	/** Takes the footer off the list; a null footer is ignored. */
	public static void hideListViewBottom(ListView listview, View bottom) {
		if (listview != null && bottom != null) {
			bottom.setVisibility(View.GONE);
			listview.removeFooterView(bottom);
		}
	}

	public static void removeFooterView(ListView listview, View bottom) {
		if (bottom != null) {
			// listview must be non-null here; only bottom is checked.
			listview.removeFooterView(bottom);
		}
	}

	/** True for a picture's file type ("jpg", "PNG", ...). */
	public static boolean isImageExt(String ext) {
		// Compares the lowercased extension, without a dot, against a fixed list: "PNG" matches,
		// ".png" does not.
		return Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp").contains(ext.toLowerCase());
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5
		// instead of 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static byte[] bmpToByteArray(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality value 100.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
