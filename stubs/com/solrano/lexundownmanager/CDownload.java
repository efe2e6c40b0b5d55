// Stand-in for the maker's download manager (can't be had): sets up the download folder.
package com.solrano.lexundownmanager;

import java.io.File;
import java.util.concurrent.ExecutorService;

import android.app.Application;

import com.solrano.lexundownmanager.utils.DownConfig;

public class CDownload {
	public static void initDownLoad(Application application, ExecutorService executor, String savePath) {
		DownConfig.savePath = savePath;
		new File(savePath).mkdirs();
	}
}
