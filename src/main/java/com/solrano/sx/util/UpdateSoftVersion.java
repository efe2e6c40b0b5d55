/*
 * Fetches the server's version record on a new thread and hands it to the main thread as broadcast
 * extras. The receiver compares the version code with the installed one and shows a toast or a
 * download dialog. check registers the receiver before starting the thread, so the answer cannot
 * arrive unheard. The receiver stays registered until the owner calls cancelBrocast.
 */
package com.solrano.sx.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.solrano.sx.R;
import com.solrano.sx.net.ClientAdo;
import com.solrano.sx.net.bean.VersionJsonBean;

/**
 * Version check. check() registers, asks the server on a thread and broadcasts the answer under
 * this checker's own action, so only the screen that asked shows it: a newer version offers its
 * download, and a check the user asked for (check(1)) also tells "latest" or the failure.
 */
public class UpdateSoftVersion {
	public static final String ACTION = "com.solrano.sx.action.softversion";

	private final Activity act;
	/**
	 * identityHashCode makes the action differ between checker objects, so two screens checking at
	 * once never see each other's answer.
	 */
	private final String action = ACTION + "." + System.identityHashCode(this);
	private boolean registered;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			show(intent);
		}
	};

	/** auto: the start's check (HomeAct, MainActivity), which is check(0) and so needs no flag. */
	public UpdateSoftVersion(Activity act, boolean auto) {
		// auto is not stored; both constructors keep only the activity.
		this.act = act;
	}

	public UpdateSoftVersion(Activity act) {
		this.act = act;
	}

	/** manual 1: the user asked, every outcome is told; 0: only a newer version is shown. */
	public void check(final int manual) {
		if (manual == 1) {
			Msg.show(act, R.string.core_update_checking);
		}
		registBrocast();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// v must be non-null, since its fields are read right away; each field travels as
				// an extra.
				VersionJsonBean v = ClientAdo.getVersion();
				// setPackage limits delivery to this app's own receivers.
				Intent intent = new Intent(action).setPackage(act.getPackageName());
				intent.putExtra("manual", manual == 1);
				intent.putExtra("errortype", v.errortype);
				intent.putExtra("msg", v.msg);
				intent.putExtra("versioncode", v.versioncode);
				intent.putExtra("versionname", v.versionname);
				intent.putExtra("downurl", v.downurl);
				intent.putExtra("content", v.content);
				act.sendBroadcast(intent);
			}
		}).start();
	}

	private int ownVersion() {
		try {
			return act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// With 0, any positive server code counts as newer.
			return 0;
		}
	}

	private void show(Intent intent) {
		boolean manual = intent.getBooleanExtra("manual", false);
		// errortype 0 means success; a missing extra defaults to 1 and is treated as a failure.
		if (intent.getIntExtra("errortype", 1) != 0) {
			if (manual) {
				Msg.show(act, intent.getStringExtra("msg"));
			}
			return;
		}
		// An equal or lower server code means nothing is newer: server 5 against installed 5 stops
		// here, server 6 opens the dialog.
		if (intent.getIntExtra("versioncode", 0) <= ownVersion()) {
			if (manual) {
				Msg.show(act, R.string.core_update_latest);
			}
			return;
		}
		final String url = intent.getStringExtra("downurl");
		// A tab's activity has no window of its own: the dialog goes on the tab host's.
		Activity owner = act.getParent() != null ? act.getParent() : act;
		new AlertDialog.Builder(owner)
				.setTitle(act.getString(R.string.core_update_found, intent.getStringExtra("versionname")))
				.setMessage(intent.getStringExtra("content"))
				.setPositiveButton(R.string.core_update_download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the url through an ACTION_VIEW intent; the negative button only
						// dismisses.
						SystemUtil.openWebSiteV2(act, url);
					}
				})
				.setNegativeButton(R.string.core_update_later, null)
				.show();
	}

	/** Registers the answer receiver; a second call does nothing. */
	public void registBrocast() {
		if (!registered) {
			act.registerReceiver(receiver, new IntentFilter(action));
			registered = true;
		}
	}

	/** Unregisters it; nothing happens when it is not registered. */
	public void cancelBrocast() {
		if (registered) {
			act.unregisterReceiver(receiver);
			registered = false;
		}
	}
}
