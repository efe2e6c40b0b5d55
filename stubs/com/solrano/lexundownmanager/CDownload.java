// Stand-in for the maker's download manager (can't be had): takes the app, the thread pool and the download folder.
package com.solrano.lexundownmanager;

import java.io.File;
import java.util.concurrent.ExecutorService;

import android.app.Application;

import com.solrano.lexundownmanager.utils.DownConfig;

public class CDownload {
	public static Application app;
	public static ExecutorService pool;

	public static void initDownLoad(Application application, ExecutorService executor, String savePath) {
		app = application;
		pool = executor;
		DownConfig.savePath = savePath;
		new File(savePath).mkdirs();
	}
}
