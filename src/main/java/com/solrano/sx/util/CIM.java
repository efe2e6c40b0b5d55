/*
 * Turns an image url into a bitmap through an LruCache bounded in bytes, then a file named by the
 * url's MD5, then an HTTP GET saved to that file. displayImage answers memory hits on the calling
 * thread; otherwise it records a Job under the asking context's key and starts it on the given
 * pool, or parks it in waiting while locked. A Job loads on its worker thread. Then, on the main
 * looper, finished unrecords it and deliver runs unless destroy or Restore cancelled it.
 */
package com.solrano.sx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ListView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Image loader: memory cache, then file cache, then HTTP on the caller's pool. Results are
 * delivered on the UI thread. While locked (a list is moving) new loads wait until UnLock or
 * Restore; destroy(key) drops what the activity with that key still waits for. In no-image mode
 * (SystemConfig.NO_IMG_MODE) nothing is fetched from the network.
 */
public class CIM {
	public interface ImageManageListener {
		void onCompleted(Bitmap bitmap);
	}

	private static CIM instance;

	private final Context app;
	private final LruCache<String, Bitmap> memory;
	private final Handler ui = new Handler(Looper.getMainLooper());
	private boolean locked;
	/** Loads not yet delivered, by the key of the context that asked (its toString()). */
	private final Map<String, List<Job>> jobs = new HashMap<String, List<Job>>();
	private final List<Job> waiting = new ArrayList<Job>();

	private CIM(Context context) {
		app = context.getApplicationContext();
		// Capacity is an eighth of the heap limit, counted in bitmap bytes: with a 256 MiB limit,
		// 32 MiB of decoded bitmaps stay before the least recently used one is evicted.
		memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static synchronized CIM from(Context context) {
		if (instance == null) {
			instance = new CIM(context);
		}
		return instance;
	}

	private class Job implements Runnable {
		final String key, url;
		final ImageView view;
		final ExecutorService pool;
		final ImageManageListener listener;
		volatile boolean cancelled;

		Job(String key, ImageView view, String url, ExecutorService pool, ImageManageListener listener) {
			this.key = key;
			this.view = view;
			this.url = url;
			this.pool = pool;
			this.listener = listener;
		}

		@Override
		public void run() {
			final Bitmap bmp = load(url);
			ui.post(new Runnable() {
				@Override
				public void run() {
					// Unrecorded even when cancelled; after destroy the key's list is already
					// gone, so this finds nothing.
					finished(Job.this);
					if (!cancelled) {
						deliver(Job.this, bmp);
					}
				}
			});
		}
	}

	/** Shows url's image in view (defaultRes while loading). */
	public void displayImage(Context context, ImageView view, String url, int defaultRes,
			ExecutorService pool, int type) {
		displayImage(context, view, url, defaultRes, pool, type, null);
	}

	/**
	 * Loads url's image. With a listener the bitmap (null when it cannot be had) goes to the
	 * listener only; without one it is set on view. view may be null; type is not used.
	 */
	public void displayImage(Context context, ImageView view, String url, int defaultRes,
			ExecutorService pool, int type, ImageManageListener listener) {
		if (view != null) {
			// The tag records the url this view wants now. A reused row overwrites it, and deliver
			// and Restore compare against it, so an older load never lands on the new row.
			view.setTag(url);
			view.setImageResource(defaultRes);
		}
		Job job = new Job(context.toString(), view, url, pool, listener);
		if (url == null) {
			// With a null url a listener gets null and a view keeps defaultRes.
			deliver(job, null);
			return;
		}
		Bitmap bmp = memory.get(url);
		if (bmp != null) {
			// A memory hit is delivered synchronously on the caller's thread, with no Job recorded
			// or run.
			deliver(job, bmp);
			return;
		}
		synchronized (this) {
			List<Job> list = jobs.get(job.key);
			if (list == null) {
				list = new ArrayList<Job>();
				jobs.put(job.key, list);
			}
			list.add(job);
			if (locked) {
				waiting.add(job);
				return;
			}
		}
		pool.execute(job);
	}

	private void deliver(Job job, Bitmap bmp) {
		// A listener takes precedence; otherwise the bitmap is set only when it is non-null and
		// the view's tag still equals this url.
		if (job.listener != null) {
			job.listener.onCompleted(bmp);
		} else if (job.view != null && bmp != null && job.url.equals(job.view.getTag())) {
			job.view.setImageBitmap(bmp);
		}
	}

	private synchronized void finished(Job job) {
		List<Job> list = jobs.get(job.key);
		if (list != null) {
			list.remove(job);
			if (list.isEmpty()) {
				jobs.remove(job.key);
			}
		}
	}

	/** Worker thread: memory, file cache, then the network (not in no-image mode). */
	private Bitmap load(String url) {
		// Checked again on the worker, since another Job for the same url may have filled the
		// cache in the meantime.
		Bitmap bmp = memory.get(url);
		if (bmp != null) {
			return bmp;
		}
		File file = new File(SystemUtil.getImageCachePath(app), md5(url));
		try {
			// An existing file is reused without a request; in no-image mode a missing file just
			// yields null.
			if (!file.exists() && !SystemConfig.getBoolean(app, SystemConfig.NO_IMG_MODE, false)) {
				// The body goes to .tmp and is renamed only after it is fully read, so a failed
				// download never leaves a partial file under the cache name.
				File tmp = new File(file.getPath() + ".tmp");
				HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
				con.setConnectTimeout(10000);
				con.setReadTimeout(20000);
				try {
					if (con.getResponseCode() != 200) {
						return null;
					}
					InputStream in = con.getInputStream();
					OutputStream out = new FileOutputStream(tmp);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
				} finally {
					con.disconnect();
				}
				tmp.renameTo(file);
			}
			if (file.exists()) {
				bmp = BitmapFactory.decodeFile(file.getPath());
			}
		} catch (Exception e) {
			return null;
		}
		if (bmp != null) {
			memory.put(url, bmp);
		}
		return bmp;
	}

	/**
	 * Returns the lowercase hex of the MD5 of the UTF-8 bytes, 32 characters long: %02x formats a
	 * negative byte as unsigned, so -1 becomes ff. If the digest cannot be made, the decimal
	 * hashCode is used.
	 */
	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}

	/** New loads wait from now on (the list is moving). */
	public synchronized void Lock() {
		locked = true;
	}

	/** The list stopped: the waiting loads start (rows scrolled away are skipped). */
	public void UnLock(ListView listview) {
		Restore();
	}

	/** Unlocks and starts every waiting load whose view still wants its image. */
	public void Restore() {
		// Jobs to run are collected under the lock and executed after it, so the monitor is not
		// held while the pools accept work.
		List<Job> run = new ArrayList<Job>();
		synchronized (this) {
			locked = false;
			for (Job job : waiting) {
				// A view tagged with another url was reused for another row, so its Job is
				// cancelled and unrecorded; Jobs without a view always run.
				if (job.view != null && !job.url.equals(job.view.getTag())) {
					job.cancelled = true;
					finished(job);
				} else {
					run.add(job);
				}
			}
			waiting.clear();
		}
		for (Job job : run) {
			job.pool.execute(job);
		}
	}

	/** Drops every load the activity with this key still waits for. */
	public synchronized void destroy(String key) {
		// Cancelled Jobs already on a pool still load and cache their bitmap; the flag only
		// suppresses delivery.
		List<Job> list = jobs.remove(key);
		if (list != null) {
			for (Job job : list) {
				job.cancelled = true;
				waiting.remove(job);
			}
		}
	}
}
